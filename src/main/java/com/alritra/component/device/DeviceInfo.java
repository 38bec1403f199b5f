/*
 * Process-wide cache of device and app properties keyed by string, filled from a DeviceUtils by
 * init and read back through getters. init stores most values on the calling thread, then starts
 * one background thread that fetches the two advertising ids and the device id. Plain getters
 * return null until init has stored their key. The three lazily fetched ids instead compute and
 * cache their value when it is still empty, which needs deviceUtils and so needs init first.
 */
package com.alritra.component.device;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceInfo {

    /**
     * Map keys for the status cache; only this class reads them.
     */
    private static final String KEY_UUID = "uuid";
    private static final String KEY_PHONE_MAKER = "phoneMaker";
    private static final String KEY_OS_VSERSION = "osVersion";
    private static final String KEY_DEVICE_NAME = "deviceName";
    private static final String KEY_BUILD_NAME = "buildName";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_HARDWARE_NAME = "hardwareName";
    private static final String KEY_API_LEVEL = "apiLevel";
    private static final String KEY_HOST_IP = "appHostIp";
    private static final String KEY_DISPLAY_WIDTH = "displayWidth";
    private static final String KEY_DISPLAY_HEIGHT = "displayHeight";
    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_GOOGLE_AD_ID = "googleAdId";
    private static final String KEY_GOOGLE_AD_ID_V2 = "googleAdIdv2";
    private static final String KEY_ANDROID_ID = "androidId";
    private static final String KEY_CPU_CORE = "cpuCore";
    private static final String KEY_PKG = "packageName";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_PHONE_MODEL = "phoneModel";
    private static final String KEY_CARRIER = "Carrier";
    /**
     * Set by init and used later by the lazy getters; until init runs it is null, so a lazy getter
     * that finds its key empty throws NullPointerException.
     */
    private DeviceUtils deviceUtils;

    /**
     * Written by init's caller and by a background thread, so every access is synchronized.
     */
    private final Map<String, String> status = Collections.synchronizedMap(new HashMap<>());

    public static DeviceInfo getInstance() {
        return Holder.ins;
    }

    /**
     * Holder idiom: the JVM builds the single instance on the first getInstance call, and class
     * initialization makes that thread-safe without locks.
     */
    private static class Holder {
        private static final DeviceInfo ins = new DeviceInfo();
    }

    private DeviceInfo() {
    }

    /**
     * Must run before any getter returns data. A second call makes a new DeviceUtils and
     * overwrites every key it sets with the new context's values.
     */
    public void init(Context context) {
        deviceUtils = new DeviceUtils(context);
        status.put(KEY_UUID, deviceUtils.getLocalUUID());
        status.put(KEY_PHONE_MAKER, deviceUtils.getPhoneMaker());
        status.put(KEY_OS_VSERSION, deviceUtils.getOsVersion());
        status.put(KEY_DEVICE_NAME, deviceUtils.getDeviceName());
        status.put(KEY_BUILD_NAME, deviceUtils.getBuildName());
        status.put(KEY_LANGUAGE, deviceUtils.getLanguage());
        status.put(KEY_COUNTRY, deviceUtils.getCountry());
        status.put(KEY_HARDWARE_NAME, deviceUtils.getHardwareName());
        status.put(KEY_API_LEVEL, deviceUtils.getApiLevel());
        status.put(KEY_HOST_IP, deviceUtils.getHostIp());
        status.put(KEY_DISPLAY_WIDTH, deviceUtils.getDisplayWidth());
        status.put(KEY_DISPLAY_HEIGHT, deviceUtils.getDisplayHeight());
        status.put(KEY_CPU_CORE, deviceUtils.getDeviceCpuCores());
        status.put(KEY_NETWORK_TYPE, deviceUtils.getNetworkType4BiLog());
        status.put(KEY_IMEI, deviceUtils.getIMEI());
        status.put(KEY_ANDROID_ID, deviceUtils.getAndroidId());
        status.put(KEY_PKG, context.getPackageName());
        status.put(KEY_VERSION_NAME, deviceUtils.getVersionName());
        // The long version code is turned into text so every cached value is a String.
        status.put(KEY_VERSION_CODE, String.valueOf(deviceUtils.getVersionCode()));
        status.put(KEY_PHONE_MODEL, deviceUtils.getPhoneModel());
        status.put(KEY_CARRIER, deviceUtils.getCarrier());
        // The ad-id and device-id lookups run off the calling thread, so right after init these
        // keys may still be empty. Each call's executor is shut down, so its thread ends with the task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // These calls go through the lazy getters, so an id a caller already fetched on its own
        // thread is kept rather than fetched twice.
        executor.execute(() -> {
            status.put(KEY_GOOGLE_AD_ID, getGoogleId());
            status.put(KEY_GOOGLE_AD_ID_V2, getGoogleIdV2());
            status.put(KEY_DEVICE_ID, getDeviceId());
        });
        executor.shutdown();
    }

    public String getCarrier() {
        return status.get(KEY_CARRIER);
    }

    public String getPhoneModel() {
        return status.get(KEY_PHONE_MODEL);
    }

    public String getVersionName() {
        return status.get(KEY_VERSION_NAME);
    }

    public String getVersionCode() {
        return status.get(KEY_VERSION_CODE);
    }

    public String getPackageName() {
        return status.get(KEY_PKG);
    }

    public String getAndroidId() {
        return status.get(KEY_ANDROID_ID);
    }

    public String getIMEI() {
        return status.get(KEY_IMEI);
    }

    public String getNetworkType() {
        return status.get(KEY_NETWORK_TYPE);
    }

    public String getDeviceCpuCores() {
        return status.get(KEY_CPU_CORE);
    }

    public String getDisplayHeight() {
        return status.get(KEY_DISPLAY_HEIGHT);
    }

    public String getDisplayWidth() {
        return status.get(KEY_DISPLAY_WIDTH);
    }

    public String getHostIp() {
        return status.get(KEY_HOST_IP);
    }

    public String getApiLevel() {
        return status.get(KEY_API_LEVEL);
    }

    public String getHardwareName() {
        return status.get(KEY_HARDWARE_NAME);
    }

    public String getCountry() {
        return status.get(KEY_COUNTRY);
    }

    public String getLanguage() {
        return status.get(KEY_LANGUAGE);
    }

    public String getBuildName() {
        return status.get(KEY_BUILD_NAME);
    }

    public String getDeviceName() {
        return status.get(KEY_DEVICE_NAME);
    }

    public String getOsVersion() {
        return status.get(KEY_OS_VSERSION);
    }

    public String getPhoneMaker() {
        return status.get(KEY_PHONE_MAKER);
    }

    public String getLocalUUID() {
        return status.get(KEY_UUID);
    }

    /**
     * Check-then-fetch: an empty or missing entry makes it ask deviceUtils, whose synchronized
     * method stores the result in preferences, so a second caller racing here gets the same stored
     * id.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(status.get(KEY_DEVICE_ID))) {
            String globalDeviceId = deviceUtils.getGlobalDeviceId();
            status.put(KEY_DEVICE_ID, globalDeviceId);
            return globalDeviceId;
        }
        return status.get(KEY_DEVICE_ID);
    }

    /**
     * Same lazy pattern as getDeviceId, for the dash-free advertising id; DeviceUtils keeps that
     * id in a static field, so a repeat fetch does no new lookup.
     */
    @Deprecated
    public String getGoogleId() {
        if (TextUtils.isEmpty(status.get(KEY_GOOGLE_AD_ID))) {
            String googleAdId = deviceUtils.getGoogleAdId();
            status.put(KEY_GOOGLE_AD_ID, googleAdId);
            return googleAdId;
        }
        return status.get(KEY_GOOGLE_AD_ID);
    }

    /**
     * Same lazy pattern, for the advertising id with its dashes kept, cached under its own key.
     */
    public String getGoogleIdV2() {
        if (TextUtils.isEmpty(status.get(KEY_GOOGLE_AD_ID_V2))) {
            String googleAdIdV2 = deviceUtils.getGoogleAdIdV2();
            status.put(KEY_GOOGLE_AD_ID_V2, googleAdIdV2);
            return googleAdIdV2;
        }
        return status.get(KEY_GOOGLE_AD_ID_V2);
    }
}
