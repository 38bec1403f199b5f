/*
 * Declares string getters for device and app identifiers plus setUUID. AloneConfigImpl implements
 * it by reading its synchronized device map, so a getter returns null until the init step that
 * fills its key has run.
 */
package com.alritra.alonesdk.internal.config;

public interface DeviceConfig {
    String getDeviceName();

    String getPhoneMaker();

    String getPhoneType();

    String getDeviceId();

    String getMDeviceId();

    String getMac();

    String getIMEI();

    String getIMSI();

    String getAndroidId();

    String getICCID();

    String getPackageName();

    String getVersionName();

    String getVersionCode();

    String getHardwareName();

    String getBuidName();

    String getOsVersion();

    String getOsName();

    String getApiLevel();

    String getTrackId();

    String getUUID();

    /**
     * In AloneConfigImpl this keeps the first non-empty uuid and ignores later ones.
     */
    void setUUID(String uuid);
    
    /**
     * Filled asynchronously by initDeviceInfo, so both may return null shortly after startup.
     */
    String getOriginalDeviceId();
    String getGoogleadidId();

}
