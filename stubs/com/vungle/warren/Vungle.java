package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK (the ad service cannot be had): init needs an app id; after init
 * each load caches one ad for its placement, a play uses it up (start, then end completed).
 * Callbacks run on the main looper. While a test sets {@link #fail}, every load fails.
 */
public class Vungle {
    public static boolean fail;
    private static final int NO_SERVE = 1;
    private static final int CONFIGURATION_ERROR = 2;
    private static boolean initialized;
    static Context appContext;
    private static final Set<String> cached = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(String appId, Context context, final InitCallback callback) {
        final boolean ok = !TextUtils.isEmpty(appId);
        appContext = context.getApplicationContext();
        MAIN.post(() -> {
            if (ok) {
                initialized = true;
                callback.onSuccess();
            } else {
                callback.onError(new VungleException(CONFIGURATION_ERROR, "missing app id"));
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        load(placementId, callback);
    }

    static void load(final String key, final LoadAdCallback callback) {
        final boolean failing = fail || !initialized;
        MAIN.post(() -> {
            if (failing) {
                callback.onError(key, new VungleException(NO_SERVE, "no ad for " + key));
            } else {
                cached.add(key);
                callback.onAdLoad(key);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return cached.contains(placementId);
    }

    /** Uses up the cached ad of a placement; false when there is none. */
    static boolean take(String key) {
        return cached.remove(key);
    }

    /**
     * Shows nothing: a cached ad always reports start, then end as completed with no click, on the
     * main looper.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!take(placementId)) {
            MAIN.post(() -> callback.onError(placementId, new VungleException(NO_SERVE, "no ad cached")));
            return;
        }
        MAIN.post(() -> {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }

    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!take(placementId)) {
            return null;
        }
        return new VungleNativeAd(placementId, callback);
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }
}
