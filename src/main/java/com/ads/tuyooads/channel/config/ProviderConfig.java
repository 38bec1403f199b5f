package com.ads.tuyooads.channel.config;

import android.app.Activity;

/**
 * What one network's adapter needs to start: the activity and the network's app id. The game
 * starts every network itself (no skipped init) and outside test mode.
 */
public class ProviderConfig {
    private final Activity activity;
    private final String appId;

    /**
     * appId is null for AppLovin, which starts without one.
     */
    public ProviderConfig(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isSkipInit() {
        return false;
    }

    public boolean isDebug() {
        // Always false, so the test device id is never used.
        return false;
    }

    /** Only read in test mode. */
    public String getFBTestDeviceId() {
        return null;
    }

    public String getAppId() {
        return appId;
    }
}
