/*
 * Exercises HawkBridgeUtil's static helpers under Robolectric: GPU info and its cache, the app
 * version check, and the install and session ids kept in the APMCfg preferences. It also covers
 * the network type, the local IP, copying and deleting internal files and assets, reading files,
 * CSV and wildcard matching, and event reporting to HawkNative. The prefs field opens the same
 * preferences file the helpers write, so tests read the stored keys directly. The write and read
 * helpers go through the app's internal files directory.
 */
package com.tencent.hawk.bridge;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static com.tencent.hawk.bridge.HawkBridgeUtil.matchesCsvPatterns;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HawkBridgeUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE, opening the same file whose version and id keys the tests inspect.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("APMCfg", 0);

    /**
     * Joins vendor, renderer and version with "|" so one assertion covers all three.
     */
    private static String text(GpuInfo g) {
        return g.getVendor() + "|" + g.getRenderer() + "|" + g.getVersion();
    }

    private void write(String name, String text) throws IOException {
        try (FileOutputStream out = context.openFileOutput(name, 0)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private String read(String name) {
        // Reads through the helper under test, using the file's absolute path in the app's files
        // directory.
        return HawkBridgeUtil.readFileToString(context.getFileStreamPath(name).getPath());
    }

    @Test
    public void gpuInfoFallsBackToNaAndRoundTripsThroughCache() {
        GpuInfo gles = HawkBridgeUtil.getGpuInfoFromGles(); // no GL context here
        assertEquals("NA|NA|NA", text(gles));
        // With nothing cached, reading the cache also gives NA for every field.
        assertEquals("NA|NA|NA", text(HawkBridgeUtil.getGpuInfoFromCache(context)));
        HawkBridgeUtil.writeGpuInfoToCache(context, new GpuInfo("Qualcomm", "Adreno 640", "ES 3.2"));
        assertEquals("Qualcomm|Adreno 640|ES 3.2", text(HawkBridgeUtil.getGpuInfoFromCache(context)));
        // With a null context nothing is written, and reading with null gives NA.
        HawkBridgeUtil.writeGpuInfoToCache(null, gles);
        assertEquals("NA|NA|NA", text(HawkBridgeUtil.getGpuInfoFromCache(null)));
    }

    @Test
    public void checkAndUpdateVersionMatchesOnlyTheStoredVersion() {
        // A null context gives false; the first real call stores the current version and also
        // returns false, and the next call returns true.
        assertFalse(HawkBridgeUtil.checkAndUpdateVersion(null));
        assertFalse(HawkBridgeUtil.checkAndUpdateVersion(context)); // first run stores
        // Robolectric's package reports versionCode 0, which is stored as it is.
        assertEquals(0, prefs.getInt("versioncode", -1));
        assertTrue(HawkBridgeUtil.checkAndUpdateVersion(context));
        // Editing the mutable package info acts as an upgrade: the next check stores "2.0" and
        // returns false, and the one after returns true.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionName = "2.0";
        info.versionCode = 2;
        assertFalse(HawkBridgeUtil.checkAndUpdateVersion(context)); // upgrade stores the new one
        assertEquals("2.0", prefs.getString("versionname", null));
        assertTrue(HawkBridgeUtil.checkAndUpdateVersion(context));
    }

    @Test
    public void initRuntimeStateKeepsInstallIdsAndLinksTheSession() {
        // The first call creates and stores the install id, both as a string and as high/low
        // halves, and sets a session id.
        HawkBridgeUtil.initRuntimeState(context);
        String apm = HawkBridgeUtil.apmUuid;
        long high = HawkBridgeUtil.apmUuidHigh;
        String firstSession = HawkBridgeUtil.sessionUuid;
        assertEquals(apm, prefs.getString("apm_uuid_str", null));
        assertEquals(high, prefs.getLong("apm_uuid_high", 0));
        assertTrue(high != 0 || HawkBridgeUtil.apmUuidLow != 0);

        // A second call keeps the install id but makes a new session id, which it stores as
        // apm_linked_uuid.
        HawkBridgeUtil.initRuntimeState(context);
        assertEquals(apm, HawkBridgeUtil.apmUuid);
        assertEquals(high, HawkBridgeUtil.apmUuidHigh);
        assertNotEquals(firstSession, HawkBridgeUtil.sessionUuid);
        assertEquals(HawkBridgeUtil.sessionUuid, prefs.getString("apm_linked_uuid", null));

        // Without a context the ids reset to "NA" and both halves to zero.
        HawkBridgeUtil.initRuntimeState(null);
        assertEquals("NA", HawkBridgeUtil.apmUuid);
        assertEquals(0L, HawkBridgeUtil.apmUuidHigh | HawkBridgeUtil.apmUuidLow);
    }

    private static NetworkInfo net(int type, int subtype, String subtypeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, subtype, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // newInstance takes no subtype name, so setSubtype adds it.
        info.setSubtype(subtype, subtypeName);
        return info;
    }

    /**
     * Replaces the shadow manager's networks: active is what the active-network query returns, and
     * all are registered with ids 1, 2, and so on. It then returns the helper's code.
     */
    private int typeWith(NetworkInfo active, NetworkInfo... all) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService("connectivity"));
        cm.clearAllNetworks();
        cm.setActiveNetworkInfo(active);
        for (int i = 0; i < all.length; i++) {
            cm.addNetwork(ShadowNetwork.newInstance(i + 1), all[i]);
        }
        return HawkBridgeUtil.getNetworkType(context);
    }

    @Test
    public void networkTypeGivesWifiOrMobileGeneration() {
        // Expected codes: 0 for no network, 1 for Wi-Fi, and 2 to 5 for the mobile generation.
        NetworkInfo wifi = net(TYPE_WIFI, 0, null, true);
        assertEquals(0, typeWith(null));
        assertEquals(1, typeWith(wifi, wifi));
        NetworkInfo lte = net(TYPE_MOBILE, 13, "LTE", true);
        assertEquals(4, typeWith(lte, net(TYPE_WIFI, 0, null, false), lte)); // skips the idle Wi-Fi
        assertEquals(1, typeWith(wifi, lte, wifi)); // mobile also connected, listed first
        // Each row holds a subtype, a subtype name and the expected code. Subtype 0 named "wcdma"
        // still gives 3, while LTE's subtype 13 with a null name gives 0.
        Object[][] mobile = {{1, "GPRS", 2}, {3, "UMTS", 3}, {0, "wcdma", 3}, {20, "NR", 5}, {13, null, 0}};
        for (Object[] m : mobile) {
            NetworkInfo info = net(TYPE_MOBILE, (Integer) m[0], (String) m[1], true);
            assertEquals(m[2], typeWith(info, info));
        }
        // A network marked unavailable counts as no network.
        shadowOf(lte).setAvailableStatus(false);
        assertEquals(0, typeWith(lte, lte));
    }

    @Test
    public void localIpAddressIsANonLoopbackIpv4OfThisMachine() throws Exception {
        List<String> ipv4 = new ArrayList<>();
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                // Collects every non-loopback IPv4 address of the host; the helper must return one
                // of them, or null if there are none.
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    ipv4.add(address.getHostAddress());
                }
            }
        }
        String ip = HawkBridgeUtil.getLocalIpAddress(true);
        assertTrue(ip, ipv4.isEmpty() ? ip == null : ipv4.contains(ip));
    }

    @Test
    public void internalFilesAreCheckedCopiedAndDeleted() throws Exception {
        write("a", "hello");
        assertTrue(HawkBridgeUtil.isInternalFileExists(context, "a"));
        assertFalse(HawkBridgeUtil.isInternalFileExists(context, "b"));
        // b starts longer than a; the copy leaves exactly "hello", so the target is truncated
        // before the copy, not just overwritten.
        write("b", "older and longer");
        assertTrue(HawkBridgeUtil.copyInternalFile(context, "a", "b"));
        assertEquals("hello", read("b"));
        // A missing source returns false and creates no target.
        assertFalse(HawkBridgeUtil.copyInternalFile(context, "missing", "c"));
        assertFalse(HawkBridgeUtil.isInternalFileExists(context, "c"));
        HawkBridgeUtil.deleteInternalFile(context, "a");
        assertFalse(HawkBridgeUtil.isInternalFileExists(context, "a"));
        HawkBridgeUtil.deleteInternalFile(context, "a"); // already gone: only logged
        // A null context is ignored, and b stays in place.
        HawkBridgeUtil.deleteInternalFile(null, "b");
        assertTrue(HawkBridgeUtil.isInternalFileExists(context, "b"));
    }

    @Test
    public void assetIsCopiedOverAnExistingFile() throws Exception {
        // The longer existing content is fully replaced by the asset's text, which the test
        // expects to be "qcc".
        write("qcc", "previous, longer content");
        assertTrue(HawkBridgeUtil.copyAssetToFile(context, "default.qcc", "qcc"));
        assertEquals("qcc", read("qcc"));
        // A missing asset or a null context returns false.
        assertFalse(HawkBridgeUtil.copyAssetToFile(context, "missing.qcc", "other"));
        assertFalse(HawkBridgeUtil.copyAssetToFile(null, "default.qcc", "other"));
    }

    @Test
    public void readFileToStringJoinsLines() throws Exception {
        // Line breaks, whether \n or \r\n, are dropped when the lines are joined; an empty file
        // gives "" and a missing one gives null.
        write("lines", "a\nb\r\nc\n");
        assertEquals("abc", read("lines"));
        write("empty", "");
        assertEquals("", read("empty"));
        assertNull(read("none"));
    }

    @Test
    public void csvListsMatchTrimmedItemsAndGlobs() {
        // Items are trimmed and compared as text, so " 5 " matches 5 but "05" does not.
        assertTrue(HawkBridgeUtil.isValueInCsvList(" 5 ,7", 5));
        assertFalse(HawkBridgeUtil.isValueInCsvList("05,7", 5));
        assertFalse(HawkBridgeUtil.isValueInCsvList(null, 5));

        // Comma-separated globs where '*' matches any run and '?' matches one character; items are
        // trimmed, and a pattern must cover the whole value, so "PowerVR SGX" fails.
        String list = "Adreno*, Mali-T8?0* , PowerVR";
        assertTrue(matchesCsvPatterns(list, "Adreno 640") && matchesCsvPatterns(list, "Mali-T880") && matchesCsvPatterns(list, "PowerVR"));
        assertFalse(matchesCsvPatterns(list, "PowerVR SGX"));
        assertTrue(matchesCsvPatterns("a*c", "abcbc")); // backtracking
        // Fails because the value must end in 'c'.
        assertFalse(matchesCsvPatterns("a*c", "abcb"));
        assertFalse(matchesCsvPatterns(" Mali", "Mali")); // a single pattern is not trimmed
        assertFalse(matchesCsvPatterns("a?c", "abc")); // '?' is literal without '*'
        // In this variant '*' does not match an empty value, and a null list matches nothing.
        assertFalse(matchesCsvPatterns("*", "") || matchesCsvPatterns(null, "x"));

        // The other three take an empty value; only the null-safe one takes a null one.
        assertTrue(HawkBridgeUtil.matchesCsvPatternList("a,,b", "") && HawkBridgeUtil.matchesCsvPatternList("x, y*", "yes"));
        assertTrue(HawkBridgeUtil.matchesCsvWildcard("*", "") && HawkBridgeUtil.matchesCsvWildcard("x, y*", "yes"));
        assertTrue(HawkBridgeUtil.matchesCsvPatternsNullSafe("*", "") && HawkBridgeUtil.matchesCsvPatternsNullSafe("x, y*", "yes"));
        // A null value gives false rather than an exception.
        assertFalse(HawkBridgeUtil.matchesCsvPatternsNullSafe("*", null));
    }

    @Test
    public void reportEventReachesTheNativeBridge() {
        // POSTED is a static list, so it is cleared before counting.
        HawkNative.POSTED.clear();
        HawkBridgeUtil.reportEvent(7, "gpu");
        // Expects exactly one pair posted: the event id with its text.
        assertEquals(Collections.singletonList(new Pair(7, "gpu")), HawkNative.POSTED);
    }
}
