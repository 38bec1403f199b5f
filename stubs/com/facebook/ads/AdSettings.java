package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Audience Network settings: keeps the test devices and the test mode. */
public class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();
    private static boolean testMode;

    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }
}
