/*
 * Checks that DeviceInfo2.init records build, display, network and id facts from a context into
 * static getters, and that init(null) leaves those values unchanged. The IP and MAC checks pack
 * the host machine's own addresses with pack, or expect -1 and 0 when there are none.
 * MemoryInfoUtil's PSS lookup is expected to return 0 here.
 */
package com.tencent.hawk.bridge;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetAddress;
import java.net.NetworkInterface;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Packs bytes big-endian into a long, masking each byte to 0–255 so that negative bytes don't
     * spread sign bits. For example, {10, 0, 0, 1} gives 10 << 24 | 1 = 167772161. Up to eight
     * bytes fit, so a 6-byte MAC fits.
     */
    private static long pack(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 255);
        }
        return value;
    }

    @Test
    public void initRecordsDeviceFactsAndNullContextKeepsThem() throws Exception {
        ShadowBuild.setBrand("acme");
        ShadowBuild.setModel("phone-1");
        // A null board is expected back as "N/A".
        ShadowBuild.setBoard(null);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "1f");
        DeviceInfo2.init(context);

        assertEquals(context.getPackageName(), DeviceInfo2.getPackageName());
        assertEquals("acme", DeviceInfo2.getBrandName());
        assertEquals("phone-1", DeviceInfo2.getPlatformName());
        assertEquals(Build.HARDWARE, DeviceInfo2.getHardwareName());
        assertEquals("N/A", DeviceInfo2.getBoardName());
        // 31 is "1f" read as hexadecimal.
        assertEquals(31L, DeviceInfo2.getDeviceId());
        assertEquals(Build.VERSION.SDK_INT, DeviceInfo2.getSdkVersion());
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        assertEquals(dm.widthPixels + "x" + dm.heightPixels, DeviceInfo2.getDisplayWidth() + "x" + DeviceInfo2.getDisplayHeight());
        // The expected DPI values are multiplied by 1000 and truncated to int.
        assertEquals((int) (dm.xdpi * 1000) + "," + (int) (dm.ydpi * 1000), DeviceInfo2.getDisplayXdpi() + "," + DeviceInfo2.getDisplayYdpi());
        // The local IPv4 packs into romVersionCode, the Wi-Fi MAC into romVersion.
        String ip = HawkBridgeUtil.getLocalIpAddress(true);
        // -1 is expected when no local IPv4 address exists.
        assertEquals(ip == null ? -1 : pack(InetAddress.getByName(ip).getAddress()), DeviceInfo2.getRomVersionCode());
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
        assertEquals(mac == null ? 0 : pack(mac), DeviceInfo2.getRomVersion());

        ShadowBuild.setBrand("other");
        // init(null) must not overwrite: the brand stays "acme" even though the build now says
        // "other".
        DeviceInfo2.init(null);
        assertEquals("acme", DeviceInfo2.getBrandName());
    }

    @Test
    public void pssFallsBackToZero() {
        // Robolectric's activity service gives no process memory info.
        assertEquals(0, MemoryInfoUtil.fetchPss(null));
        // A null context and one without memory info both give 0.
        assertEquals(0, MemoryInfoUtil.fetchPss(context));
    }
}
