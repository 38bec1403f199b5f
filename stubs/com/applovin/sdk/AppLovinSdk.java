package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin SDK entry point (the ad service cannot be had): one instance whose ad
 * service answers each load on the main looper. While {@link #fail} is set, every load fails.
 */
public class AppLovinSdk {
    /** Set by a test: every load answers failedToReceiveAd(NO_FILL). */
    public static boolean fail;
    private static final int NO_FILL = 204;

    private static AppLovinSdk instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AppLovinAdService adService = new AppLovinAdService();

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** Loads one ad for a zone. */
    public static class AppLovinAdService {
        /**
         * Every load succeeds here unless fail is set; the real service fetches an ad over the
         * network.
         */
        public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
            final boolean failing = fail;
            MAIN.post(() -> {
                if (failing) {
                    listener.failedToReceiveAd(NO_FILL);
                } else {
                    listener.adReceived(new AppLovinAd(zoneId));
                }
            });
        }
    }
}
