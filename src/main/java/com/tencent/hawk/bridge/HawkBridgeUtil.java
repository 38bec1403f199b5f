/*
 * Static helpers for a monitoring bridge: reading GPU strings from OpenGL ES and caching them,
 * tracking the app version, setting up per-session and per-install identifiers, copying and
 * probing files in the app's private storage, classifying the current network, and matching values
 * against comma-separated lists of exact or wildcard patterns. The GPU cache, version tracking and
 * identifier methods share the private SharedPreferences file "APMCfg", so key names must stay in
 * step between the methods that write and read them. initRuntimeState fills the public static
 * fields and must run before they are read. getGpuInfoFromCache yields "NA" values until
 * writeGpuInfoToCache has stored a result, such as one obtained from getGpuInfoFromGles.
 */
package com.tencent.hawk.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class HawkBridgeUtil
{
    /**
     * Random UUID string made afresh on every initRuntimeState call and also saved under
     * "apm_linked_uuid".
     */
    public static String sessionUuid;
    /**
     * Wall-clock milliseconds at the latest initRuntimeState call.
     */
    public static long startTime;
    /**
     * Random int drawn afresh by each initRuntimeState call.
     */
    public static int randomNonce;
    /**
     * UUID string persisted in "APMCfg" under "apm_uuid_str", so it is kept across sessions; "NA"
     * when no Context was given.
     */
    public static String apmUuid;
    /**
     * Most significant 64 bits of a second persisted UUID, stored apart from apmUuid; 0, together
     * with apmUuidLow, when no Context was given.
     */
    public static long apmUuidHigh;
    /**
     * Least significant 64 bits paired with apmUuidHigh.
     */
    public static long apmUuidLow;

    /**
     * Package-private constructor; every member of the class is static.
     */
    HawkBridgeUtil() {}

    /**
     * Must run on a thread with a current OpenGL ES context, since glGetString returns null
     * without one. Each string is read through GLES20 first, then GLES10, and becomes "NA" if both
     * give null. The class lock is shared with the cache methods, so a probe does not interleave
     * with a cache read or write.
     */
    public static synchronized GpuInfo getGpuInfoFromGles() {
        XLog.warn("Get gpu info by gles");
        String gpuRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
        String gpuVersion = GLES20.glGetString(GLES20.GL_VERSION);
        String gpuVendor = GLES20.glGetString(GLES20.GL_VENDOR);
        // A null here falls back to the GLES10 entry point for the same string; version and vendor
        // below follow the same pattern.
        if (gpuRenderer == null) {
            final String renderer = GLES10.glGetString(GLES10.GL_RENDERER);
            gpuRenderer = ((renderer == null) ? "NA" : renderer);
        }
        if (gpuVersion == null) {
            final String version = GLES10.glGetString(GLES10.GL_VERSION);
            gpuVersion = ((version == null) ? "NA" : version);
        }
        if (gpuVendor == null) {
            final String vendor = GLES10.glGetString(GLES10.GL_VENDOR);
            gpuVendor = ((vendor == null) ? "NA" : vendor);
        }
        XLog.warn("finish get gpu info");
        return new GpuInfo(gpuVendor, gpuRenderer, gpuVersion);
    }

    /**
     * Reads the strings stored by writeGpuInfoToCache; each key missing from "APMCfg" yields "NA",
     * and a null Context yields "NA" for all three.
     */
    public static synchronized GpuInfo getGpuInfoFromCache(final Context context) {
        String vendor = "NA";
        String renderer = "NA";
        String version = "NA";
        if (context == null) {
            return new GpuInfo("NA", "NA", "NA");
        }
        // Mode 0 is the private mode, the same one every other "APMCfg" access in this class uses.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("APMCfg", 0);
        if (sharedPreferences != null) {
            vendor = sharedPreferences.getString("gpuvendor", "NA");
            renderer = sharedPreferences.getString("gpurender", "NA");
            version = sharedPreferences.getString("gpuversion", "NA");
        }
        return new GpuInfo(vendor, renderer, version);
    }

    /**
     * Looks up a public method by name and parameter types and calls it with a null receiver,
     * which only works for static methods; reflection failures are thrown to the caller, not
     * caught. Example: ("java.lang.Integer", "parseInt", {String.class}, {"7"}) returns Integer 7.
     */
    public static Object invokeStaticMethod(final String name, final String methodName, final Class[] parameterTypes, final Object[] args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return Class.forName(name).getMethod(methodName, parameterTypes).invoke(null, args);
    }

    /**
     * Returns null for an unreadable or missing path or on any read error, and "" for an empty
     * file.
     */
    public static String readFileToString(final String pathname) {
        if (!new File(pathname).canRead()) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(pathname));
            String text;
            // readLine strips line terminators and nothing is added back, so a file holding "a\nb"
            // yields "ab".
            while ((text = bufferedReader.readLine()) != null) {
                sb.append(text);
            }
            return sb.toString();
        }
        catch (FileNotFoundException ex) {
            XLog.error("Read " + pathname + " error, " + ex.getMessage());
        }
        catch (IOException ex2) {
            XLog.error("Read " + pathname + " error, " + ex2.getMessage());
        }
        finally {
            // Runs on every exit path, including the successful return, so an opened reader is
            // always closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ex3) {
                    XLog.error("Close file error " + ex3.getMessage());
                }
            }
        }
        return null;
    }

    // Returns the first non-loopback IPv4 address, or null.
    public static String getLocalIpAddress(final boolean ipv4Only) {
        // Interfaces are scanned in enumeration order and the first qualifying address wins; any
        // exception raised during the scan ends in null.
        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                return null;
            }
            final List<NetworkInterface> interfaces = Collections.list(networkInterfaces);
            if (interfaces == null) {
                return null;
            }
            for (final NetworkInterface networkInterface : interfaces) {
                final List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
                if (addresses == null) {
                    return null;
                }
                for (final InetAddress inetAddress : addresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        final String hostAddress = inetAddress.getHostAddress();
                        // A null host string ends the whole scan with null instead of moving to
                        // the next address.
                        if (hostAddress == null) {
                            return null;
                        }
                        if (hostAddress.indexOf(58) < 0) {
                            return hostAddress;
                        }
                        continue;
                    }
                }
            }
            return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards straight to HawkNative.postEvent; the class lock serializes concurrent calls.
     */
    public static synchronized void reportEvent(final int eventId, final String msg) {
        HawkNative.postEvent(eventId, msg);
    }

    /**
     * Stores name and code under "versionname" and "versioncode", the keys checkAndUpdateVersion
     * reads back; nothing is written for a null Context.
     */
    private static void writeVersionInfo(final Context context, final VersionInfo versionInfo) {
        if (context == null) {
            return;
        }
        final SharedPreferences sharedPreferences = context.getSharedPreferences("APMCfg", 0);
        if (sharedPreferences == null) {
            XLog.error("WriteVersionInfo error");
            return;
        }
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        if (edit == null) {
            return;
        }
        edit.putString("versionname", versionInfo.versionName);
        edit.putInt("versioncode", versionInfo.versionCode);
        // commit writes to disk before returning, unlike apply.
        edit.commit();
        XLog.verbose("WriteVersionInfo");
    }

    /**
     * Counterpart of getGpuInfoFromCache; the three key names here must match the ones it reads.
     * gpuInfo must be non-null whenever the Context is.
     */
    public static synchronized void writeGpuInfoToCache(final Context context, final GpuInfo gpuInfo) {
        if (context == null) {
            return;
        }
        final SharedPreferences sharedPreferences = context.getSharedPreferences("APMCfg", 0);
        if (sharedPreferences == null) {
            XLog.error("WriteGpuInfoInCache error");
            return;
        }
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        if (edit == null) {
            return;
        }
        edit.putString("gpuvendor", gpuInfo.getVendor());
        edit.putString("gpurender", gpuInfo.getRenderer());
        edit.putString("gpuversion", gpuInfo.getVersion());
        edit.commit();
        XLog.warn("WriteGpuInfoInCache");
    }

    /**
     * context must not be null here, unlike most helpers in this class; true for any existing
     * entry of that name in the app's files directory.
     */
    public static synchronized boolean isInternalFileExists(final Context context, final String name) {
        final File fileStreamPath = context.getFileStreamPath(name);
        return fileStreamPath != null && fileStreamPath.exists();
    }

    /**
     * Copies between two files in the app's private directory. Mode 0 truncates toName. Returns
     * false if either file cannot be opened or a read or write fails.
     */
    public static synchronized boolean copyInternalFile(final Context context, final String fromName, final String toName) {
        // Opening fromName first means a missing source returns false before toName is created or
        // truncated.
        FileInputStream inputStream;
        try {
            inputStream = context.openFileInput(fromName);
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
        if (inputStream == null) {
            return false;
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = context.openFileOutput(toName, 0);
        }
        catch (FileNotFoundException ex2) {
            ex2.printStackTrace();
            try {
                // The already open source is closed before returning, so no descriptor is left
                // open when the destination cannot be opened.
                inputStream.close();
            }
            catch (IOException ex7) {
                ex7.printStackTrace();
            }
            return false;
        }
        if (fileOutputStream == null) {
            return false;
        }
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // Copies in 4096-byte chunks until read reports end of stream with -1; an empty source
            // gives an empty destination and true.
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
            bufferedOutputStream.flush();
            return true;
        }
        catch (FileNotFoundException ex3) {
            ex3.printStackTrace();
            return false;
        }
        catch (IOException ex4) {
            ex4.printStackTrace();
            return false;
        }
        finally {
            // Closing the buffered wrappers also closes the file streams they wrap; each is closed
            // in its own try so a failure on one does not skip the other.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                }
                catch (IOException ex5) {
                    ex5.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                }
                catch (IOException ex6) {
                    ex6.printStackTrace();
                }
            }
        }
    }

    /**
     * True when the decimal text of value equals one trimmed comma-separated entry. Example: "1,
     * 2,3" with value 2 splits into "1", " 2", "3"; " 2" trims to "2" and matches. A list of only
     * commas splits to an empty array and gives false, and a negative value needs an entry like
     * "-5".
     */
    public static boolean isValueInCsvList(final String csvList, final int value) {
        if (csvList == null || csvList.length() == 0) {
            return false;
        }
        final String[] split = csvList.split(",");
        if (split == null || split.length == 0) {
            return false;
        }
        final String valueString = String.valueOf(value);
        for (final String item : split) {
            if (valueString.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects null or empty patterns and a null or empty value. Without a comma the whole string
     * is one untrimmed pattern, so " a" does not match "a"; with commas each entry is trimmed.
     * Example: "com.a.*, com.b" against "com.b" fails the glob for "com.a.*", then the trimmed
     * "com.b" matches exactly.
     */
    public static boolean matchesCsvPatterns(final String patterns, final String value) {
        if (patterns == null || patterns.length() == 0 || value == null || value.length() == 0) {
            return false;
        }
        // 44 is the character code of ',' and 42 that of '*'.
        if (patterns.indexOf(44) == -1) {
            // An entry is tried as a glob only if it contains '*', so '?' acts as a wildcard only
            // alongside a '*'; every entry is then also compared exactly.
            if (patterns.indexOf(42) != -1 && wildcardMatch(value, patterns)) {
                return true;
            }
            if (patterns.equals(value)) {
                return true;
            }
            return false;
        }
        else {
            final String[] split = patterns.split(",");
            if (split != null) {
                if (split.length != 0) {
                    for (final String item : split) {
                        final String pattern = item.trim();
                        if (pattern.indexOf(42) != -1 && wildcardMatch(value, pattern)) {
                            return true;
                        }
                        if (pattern.equals(value)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    // Returns 0 for no connection, 1 for Wi-Fi, 2/3/4 for 2G/3G/4G and 5 for other mobile networks.
    public static int getNetworkType(final Context context) {
        // "connectivity" is the literal value of Context.CONNECTIVITY_SERVICE. A missing manager,
        // no active network, or an active network that is not available gives 0.
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return 0;
        }
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return 0;
        }
        if (!activeNetworkInfo.isAvailable()) {
            return 0;
        }
        // Before API 23 the Wi-Fi and mobile entries are queried by type; from API 23 the list
        // from getAllNetworks is scanned instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != wifiInfo) {
                final NetworkInfo.State state = wifiInfo.getState();
                // A Wi-Fi entry that is connected or still connecting gives 1 even when the active
                // network is of another type.
                if (state != null && (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state)) {
                    return 1;
                }
            }
            final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (null != mobileInfo) {
                final NetworkInfo.State mobileState = mobileInfo.getState();
                final String subtypeName = mobileInfo.getSubtypeName();
                // A null subtype name on the mobile entry gives 0 before the generation is
                // checked; a mobile entry neither connected nor connecting falls through to 0 at
                // the end.
                if (subtypeName == null) {
                    return 0;
                }
                if (mobileState != null) {
                    if (NetworkInfo.State.CONNECTED == mobileState || NetworkInfo.State.CONNECTING == mobileState) {
                        // The generation comes from the active network's subtype code, not from
                        // mobileInfo; each listed code maps to 2, 3 or 4.
                        switch (activeNetworkInfo.getSubtype()) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                            case 16: {
                                return 2;
                            }
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                            case 17: {
                                return 3;
                            }
                            case 13:
                            case 18: {
                                return 4;
                            }
                            default: {
                                // An unlisted subtype code still counts as 3 when the subtype name
                                // is TD-SCDMA, WCDMA or CDMA2000, compared without case; any other
                                // name gives 5.
                                if (!subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA") && !subtypeName.equalsIgnoreCase("CDMA2000")) {
                                    return 5;
                                }
                                return 3;
                            }
                        }
                    }
                }
            }
        }
        else {
            final Network[] allNetworks = connectivityManager.getAllNetworks();
            if (allNetworks == null) {
                return 0;
            }
            // Networks are visited in the order getAllNetworks returns them; those with a null
            // state or neither connected nor connecting are skipped.
            for (final Network network : allNetworks) {
                final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // A null NetworkInfo for any listed network ends the scan with 0, even if a later
                // network would have matched.
                if (networkInfo == null) {
                    return 0;
                }
                final NetworkInfo.State state = networkInfo.getState();
                if (state == null) {
                    continue;
                }
                if (NetworkInfo.State.CONNECTED != state) {
                    if (NetworkInfo.State.CONNECTING != state) {
                        continue;
                    }
                }
                // Only the active network's kind is reported, as its subtype is read below.
                if (networkInfo.getType() != activeNetworkInfo.getType()) {
                    continue;
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                }
                final String subtypeName = networkInfo.getSubtypeName();
                if (subtypeName == null) {
                    return 0;
                }
                // Same subtype mapping as the branch above, again keyed on the active network's
                // subtype.
                switch (activeNetworkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16: {
                        return 2;
                    }
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17: {
                        return 3;
                    }
                    case 13:
                    case 18: {
                        return 4;
                    }
                    default: {
                        if (!subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA") && !subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return 5;
                        }
                        return 3;
                    }
                }
            }
        }
        // Reached when nothing above returned, for example when no scanned network is connected or
        // connecting with the active network's type.
        return 0;
    }

    /**
     * With null initargs the nullary constructor is used via newInstance and parameterTypes is
     * ignored; otherwise the public constructor matching parameterTypes is called with initargs.
     * Every failure is logged and turned into null, so a missing class and a throwing constructor
     * look the same to callers.
     */
    private static Object newInstanceByName(final String name, final Object[] initargs, final Class[] parameterTypes) {
        try {
            final Class<?> clazz = Class.forName(name);
            if (clazz == null) {
                return null;
            }
            if (initargs == null) {
                return clazz.newInstance();
            }
            final Constructor<?> constructor = clazz.getConstructor(parameterTypes);
            if (constructor == null) {
                return null;
            }
            return constructor.newInstance(initargs);
        }
        catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            XLog.error("Ref ClassNotFoundException");
            return null;
        }
        catch (NoSuchMethodException ex2) {
            ex2.printStackTrace();
            XLog.error("Ref NoSuchMethodException");
            return null;
        }
        catch (InstantiationException ex3) {
            ex3.printStackTrace();
            XLog.error("Ref InstantiationException");
            return null;
        }
        catch (IllegalAccessException ex4) {
            ex4.printStackTrace();
            XLog.error("Ref IllegalAccessException");
            return null;
        }
        catch (InvocationTargetException ex5) {
            ex5.printStackTrace();
            XLog.error("Ref InvocationTargetException");
            return null;
        }
        catch (Exception ex6) {
            ex6.printStackTrace();
            XLog.error("Ref other exception");
            return null;
        }
    }

    /**
     * Logs an error whenever delete returns false, which also happens when no file of that name
     * exists.
     */
    public static synchronized void deleteInternalFile(final Context context, final String name) {
        if (context == null) {
            return;
        }
        if (!context.getFileStreamPath(name).delete()) {
            XLog.error("delete file failed: " + name);
        }
    }

    /**
     * Copies an asset into the app's private files directory, replacing any existing fileName.
     */
    public static boolean copyAssetToFile(final Context context, final String assetName, final String fileName) {
        // A null Context or AssetManager gives false; assets.open throws an IOException for a
        // missing asset, which is caught below and also gives false.
        if (context == null) {
            return false;
        }
        final AssetManager assets = context.getAssets();
        if (assets == null) {
            XLog.error("find no assetManager");
            return false;
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = assets.open(assetName);
            if (inputStream == null) {
                XLog.error("cannot find default qcc file");
                return false;
            }
            fileOutputStream = new FileOutputStream(context.getFileStreamPath(fileName));
            // Copies in 16 KB chunks until read returns -1.
            final byte[] buffer = new byte[16384];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
            XLog.info("cp file from asset done");
            return true;
        }
        catch (IOException ex) {
            XLog.error("cp asset file error :" + ex.getMessage());
            return false;
        }
        finally {
            // Both streams are closed on every path, including the early return inside the try
            // block.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ex3) {
                    ex3.printStackTrace();
                }
            }
        }
    }

    /**
     * Same matching as matchesCsvPatterns but value is not checked: with a null value, exact
     * comparison is simply false, yet an entry with '*' passes it to wildcardMatch, which needs
     * non-null text. An empty value matches a "*" entry here, as wildcardMatch("", "*") is true.
     */
    public static boolean matchesCsvPatternList(final String patterns, final String value) {
        if (patterns == null || patterns.length() == 0) {
            return false;
        }
        if (patterns.indexOf(44) == -1) {
            if (patterns.indexOf(42) != -1 && wildcardMatch(value, patterns)) {
                return true;
            }
            if (patterns.equals(value)) {
                return true;
            }
            return false;
        }
        else {
            final String[] split = patterns.split(",");
            if (split != null) {
                if (split.length != 0) {
                    for (final String item : split) {
                        final String pattern = item.trim();
                        if (pattern.indexOf(42) != -1 && wildcardMatch(value, pattern)) {
                            return true;
                        }
                        if (pattern.equals(value)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Must be called before the public static fields are read. Each call refreshes startTime,
     * randomNonce and sessionUuid, while the two install identifiers are read from "APMCfg" and
     * generated only when absent. A null Context leaves them at "NA" and 0/0 without touching
     * storage.
     */
    public static void initRuntimeState(final Context context) {
        XLog.info("Init RT State");
        startTime = System.currentTimeMillis();
        randomNonce = new Random().nextInt();
        sessionUuid = UUID.randomUUID().toString();
        String uuidString;
        if (context == null) {
            uuidString = new String("NA");
        }
        else {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("APMCfg", 0);
            if (sharedPreferences == null) {
                uuidString = new String("NA");
            }
            else {
                uuidString = sharedPreferences.getString("apm_uuid_str", "NA");
                // The stored string "NA" doubles as the missing-value marker, so a UUID is
                // generated and committed on first use and reused on later calls.
                if (uuidString.equals("NA")) {
                    uuidString = UUID.randomUUID().toString();
                    final SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit.putString("apm_uuid_str", uuidString);
                        edit.commit();
                    }
                }
            }
        }
        HawkBridgeUtil.apmUuid = uuidString;
        Pair pair;
        if (context == null) {
            pair = new Pair(0L, 0L);
        }
        else {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("APMCfg", 0);
            if (sharedPreferences == null) {
                pair = new Pair(0L, 0L);
            }
            else {
                long high = sharedPreferences.getLong("apm_uuid_high", 0L);
                long low = sharedPreferences.getLong("apm_uuid_low", 0L);
                // Two stored zeros count as absent. UUID.randomUUID sets version bits in the high
                // half, so a generated pair is never both zero and will not be regenerated on the
                // next call.
                if (high == 0L && low == 0L) {
                    final UUID randomUUID = UUID.randomUUID();
                    high = randomUUID.getMostSignificantBits();
                    low = randomUUID.getLeastSignificantBits();
                    final SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit.putLong("apm_uuid_high", high);
                        edit.putLong("apm_uuid_low", low);
                        edit.commit();
                    }
                }
                pair = new Pair(high, low);
            }
        }
        // getFirst and getSecond are cast to Long and unboxed into the primitive fields.
        HawkBridgeUtil.apmUuidHigh = (Long)pair.getFirst();
        HawkBridgeUtil.apmUuidLow = (Long)pair.getSecond();
        final String sessionUuid = HawkBridgeUtil.sessionUuid;
        if (context == null) {
            new String("NA");
        }
        else {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("APMCfg", 0);
            if (sharedPreferences == null) {
                new String("NA");
            }
            else {
                sharedPreferences.getString("apm_linked_uuid", sessionUuid);
                // "apm_linked_uuid" is overwritten with the current session UUID on every call
                // with a usable Context; sessionUuid was assigned above, so it is non-null here.
                if (sessionUuid != null) {
                    final SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit.putString("apm_linked_uuid", sessionUuid);
                        edit.commit();
                    }
                }
            }
        }
        XLog.info("end init RT State");
    }

    /**
     * Behaves like matchesCsvPatternList, with the same handling of null and empty values.
     */
    public static boolean matchesCsvWildcard(final String patterns, final String value) {
        if (patterns == null || patterns.length() == 0) {
            return false;
        }
        if (patterns.indexOf(44) == -1) {
            if (patterns.indexOf(42) != -1 && wildcardMatch(value, patterns)) {
                return true;
            }
            if (patterns.equals(value)) {
                return true;
            }
            return false;
        }
        else {
            final String[] split = patterns.split(",");
            if (split != null) {
                if (split.length != 0) {
                    for (final String item : split) {
                        final String pattern = item.trim();
                        if (pattern.indexOf(42) != -1 && wildcardMatch(value, pattern)) {
                            return true;
                        }
                        if (pattern.equals(value)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * True only when the stored version equals the current one by VersionInfo.isSameVersion;
     * otherwise the current version is saved and false returned. Example: stored "1.2"/12 and
     * current "1.3"/13 gives false and stores "1.3"/13; the next call in the same build gives
     * true. A first run, with nothing stored, also gives false.
     */
    public static boolean checkAndUpdateVersion(final Context context) {
        if (context == null) {
            return false;
        }
        VersionInfo currentVersion;
        if (context == null) {
            currentVersion = new VersionInfo("N/A", -1);
        }
        else {
            // The Pair's first element is cast to String for the name and its second to Integer
            // for the code.
            final Pair appVersion = VersionHelper.getAppVersion(context);
            currentVersion = new VersionInfo((String)appVersion.getFirst(), (Integer)appVersion.getSecond());
        }
        VersionInfo storedVersion;
        if (context == null) {
            storedVersion = new VersionInfo("N/A", -1);
        }
        else {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("APMCfg", 0);
            String versionName = "N/A";
            int versionCode = -1;
            if (sharedPreferences != null) {
                versionName = sharedPreferences.getString("versionname", "N/A");
                versionCode = sharedPreferences.getInt("versioncode", -1);
            }
            storedVersion = new VersionInfo(versionName, versionCode);
        }
        // Missing keys read back as "N/A" and -1, so comparing with that placeholder detects a
        // first run before the current version is compared.
        if (new VersionInfo("N/A", -1).isSameVersion(storedVersion)) {
            writeVersionInfo(context, currentVersion);
            return false;
        }
        if (currentVersion.isSameVersion(storedVersion)) {
            return true;
        }
        writeVersionInfo(context, currentVersion);
        return false;
    }

    /**
     * Like matchesCsvPatternList but returns false for a null value; an empty value is allowed, so
     * "" matches a "*" entry here while matchesCsvPatterns rejects it.
     */
    public static boolean matchesCsvPatternsNullSafe(final String patterns, final String value) {
        if (patterns == null || patterns.length() == 0) {
            return false;
        }
        if (value == null) {
            return false;
        }
        if (patterns.indexOf(44) == -1) {
            if (patterns.indexOf(42) != -1 && wildcardMatch(value, patterns)) {
                return true;
            }
            if (patterns.equals(value)) {
                return true;
            }
            return false;
        }
        else {
            final String[] split = patterns.split(",");
            if (split != null) {
                if (split.length != 0) {
                    for (final String item : split) {
                        final String pattern = item.trim();
                        if (pattern.indexOf(42) != -1 && wildcardMatch(value, pattern)) {
                            return true;
                        }
                        if (pattern.equals(value)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    // Glob match of text against pattern, where '*' matches any run and '?' any single character.
    private static boolean wildcardMatch(final String text, final String pattern) {
        // Single-star backtracking: starIndex holds the last '*' seen and matchIndex the text
        // position that star has absorbed up to. Example: "ab.log" against "*.log": the '*' is
        // recorded, 'a' and 'b' fail against '.', so the star absorbs each, then ".log" matches
        // and j reaches the end, giving true.
        int i = 0;
        int j = 0;
        int matchIndex = 0;
        int starIndex = -1;
        while (i < text.length()) {
            if (j < pattern.length() && (text.charAt(i) == pattern.charAt(j) || pattern.charAt(j) == '?')) {
                ++j;
                ++i;
            }
            else if (j < pattern.length() && pattern.charAt(j) == '*') {
                matchIndex = i;
                starIndex = j;
                ++j;
            }
            else {
                // A mismatch with no earlier '*' cannot be repaired, so the match fails at once;
                // '?' still needs one character, so "?" does not match "".
                if (starIndex == -1) {
                    return false;
                }
                // The star takes one more text character and the pattern restarts just after it.
                j = starIndex + 1;
                i = ++matchIndex;
            }
        }
        // Trailing stars match the empty rest of the text, so "abc" matches "abc**"; any other
        // leftover pattern character means failure.
        while (j < pattern.length() && pattern.charAt(j) == '*') {
            ++j;
        }
        return j == pattern.length();
    }
}
