/*
 * Collects device facts once into static fields that the getters then return. init must run first
 * with a non-null Context; before that, or after a null Context, every getter returns its field's
 * default (0 or null). init reads display size and density, SDK level, package, brand and profile,
 * platform, hardware and board names, and the device id, and packs the local IPv4 and MAC
 * addresses into longs. Name fields that came back null are set to "N/A" at the end of init, so
 * after a successful init the name getters return non-null strings.
 */
package com.tencent.hawk.bridge;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class DeviceInfo2 {
    private static long deviceId;
    private static String packageName;
    private static int profileId;
    private static String brandName;
    private static String platformName;
    private static String hardwareName;
    private static String boardName;
    private static int displayWidth;
    private static int displayHeight;
    private static int displayXdpi;
    private static int displayYdpi;
    private static int sdkVersion;
    private static long ipAddressValue;
    private static long macAddressValue;

    /**
     * Returns the packed MAC value from init: 0 when no MAC string was obtained, and 2 when it did
     * not split into six parts.
     */
    public static long getRomVersion() {
        return macAddressValue;
    }

    public static void init(Context appContext) {
        if (appContext == null) {
            return;
        }
        displayHeight = VersionHelper.getDisplayHeight();
        displayWidth = VersionHelper.getDisplayWidth();
        // Density is scaled by 1000 and truncated to an int, so 440.5 becomes 440500.
        // getDisplayDpi is called again on the next line to get the second value.
        displayXdpi = (int) ((Float) VersionHelper.getDisplayDpi(displayHeight).getFirst() * 1000.0f);
        displayYdpi = (int) ((Float) VersionHelper.getDisplayDpi(displayHeight).getSecond() * 1000.0f);
        sdkVersion = Build.VERSION.SDK_INT;
        // Falls back to "ERROR" when there is no ApplicationInfo. A null packageName is replaced
        // by "N/A" further down.
        packageName = appContext.getApplicationInfo() == null ? "ERROR" : appContext.getApplicationInfo().packageName;
        Pair brandInfo = VersionHelper.getBrandInfo(appContext);
        brandName = (String) brandInfo.getFirst();
        profileId = ((Integer) brandInfo.getSecond()).intValue();
        platformName = VersionHelper.getPlatformName();
        hardwareName = VersionHelper.getHardwareName();
        boardName = VersionHelper.getBoardName();
        HawkBridgeUtil.getNetworkType(appContext);
        // Stays -1 unless the address splits into exactly four dot-separated parts.
        long ipValue = -1;
        String localIp = HawkBridgeUtil.getLocalIpAddress(true);
        if (localIp != null) {
            String[] ipSegments = localIp.split("\\.");
            if (ipSegments != null && ipSegments.length == 4) {
                ipValue = ((((long) Integer.parseInt(ipSegments[0].trim())) & 255) << 24) | ((((long) Integer.parseInt(ipSegments[1].trim())) & 255) << 16) | ((((long) Integer.parseInt(ipSegments[2].trim())) & 255) << 8) | (((long) Integer.parseInt(ipSegments[3].trim())) & 255);
            }
        }
        ipAddressValue = ipValue;
        deviceId = VersionHelper.getDeviceId(appContext);
        long macValue = 0;
        String macAddress = VersionHelper.getMacAddress(appContext);
        XLog.debug(macAddress);
        if (macAddress != null) {
            String[] segments = macAddress.toUpperCase(Locale.getDefault()).split(":");
            if (segments == null || segments.length != 6) {
                macValue = 2;
            } else {
                // Six hex bytes are packed into 48 bits, first part highest: 00:1A:2B:3C:4D:5E
                // gives 0x001A2B3C4D5E. The upper-casing does not change the parsed values.
                macValue = ((((long) Integer.parseInt(segments[0], 16)) & 255) << 40) | ((((long) Integer.parseInt(segments[1], 16)) & 255) << 32) | ((((long) Integer.parseInt(segments[2], 16)) & 255) << 24) | ((((long) Integer.parseInt(segments[3], 16)) & 255) << 16) | ((((long) Integer.parseInt(segments[4], 16)) & 255) << 8) | (((long) Integer.parseInt(segments[5], 16)) & 255);
            }
        }
        macAddressValue = macValue;
        if (packageName == null) {
            packageName = "N/A";
        }
        if (brandName == null) {
            brandName = "N/A";
        }
        if (platformName == null) {
            platformName = "N/A";
        }
        if (hardwareName == null) {
            hardwareName = "N/A";
        }
        if (boardName == null) {
            boardName = "N/A";
        }
        if (!platformName.equals("generic")) {
            platformName.contains("iToolsAVM");
        }
    }

    public static long getDeviceId() {
        return deviceId;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static int getProfileId() {
        return profileId;
    }

    public static String getBrandName() {
        return brandName;
    }

    public static String getPlatformName() {
        return platformName;
    }

    public static String getHardwareName() {
        return hardwareName;
    }

    public static String getBoardName() {
        return boardName;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static int getDisplayXdpi() {
        return displayXdpi;
    }

    public static int getDisplayYdpi() {
        return displayYdpi;
    }

    public static int getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Returns the packed IPv4 value, or -1 when none was parsed.
     */
    public static long getRomVersionCode() {
        return ipAddressValue;
    }
}
