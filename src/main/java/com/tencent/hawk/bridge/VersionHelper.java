package com.tencent.hawk.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;

/**
 * Reads the display, brand, board, device id, MAC and app version that DeviceInfo2 and
 * HawkBridgeUtil record.
 */
public final class VersionHelper {
    private VersionHelper() {}

    public static int getDisplayHeight() {
        // System resources, so no Context is needed; the height follows the current orientation.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The physical pixels per inch across and down the screen of the given height.
     */
    public static Pair getDisplayDpi(int displayHeight) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Pair(metrics.xdpi, metrics.ydpi);
    }

    /**
     * The brand and the id of the user profile the app runs in.
     */
    public static Pair getBrandInfo(Context context) {
        // The UserHandle's hashCode is its user id, 0 for the device's main user.
        return new Pair(Build.BRAND, Process.myUserHandle().hashCode());
    }

    public static String getPlatformName() {
        return Build.MODEL;
    }

    public static String getHardwareName() {
        return Build.HARDWARE;
    }

    public static String getBoardName() {
        return Build.BOARD;
    }

    /**
     * The hex ANDROID_ID as a number; -1 when there is none or it is not hex.
     */
    public static long getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // Unsigned parse keeps a full 64-bit id, e.g. "ffffffffffffffff" gives -1, the same as
            // the missing case.
            return androidId == null ? -1 : Long.parseUnsignedLong(androidId, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The Wi-Fi interface's hardware address as "AA:BB:CC:DD:EE:FF", or null.
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return null;
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // %02X prints a negative byte by its 8 bits, e.g. (byte) 0xAB gives "AB".
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return mac.toString();
        } catch (Exception e) {
            XLog.error("getMacAddress: " + e);
            return null;
        }
    }

    /**
     * The installed version name and code, or ("N/A", -1) when the package cannot be read.
     */
    public static Pair getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null version name becomes "N/A" while the code is kept.
            return new Pair(info.versionName == null ? "N/A" : info.versionName, info.versionCode);
        } catch (Exception e) {
            return new Pair("N/A", -1);
        }
    }
}
