package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Stand-in for the Audience Network SDK start (the ad service cannot be had). Loads answer on the
 * main looper; they fail until the SDK was initialised, and while a test sets {@link #fail}.
 */
public class AudienceNetworkAds {
    /** Set by a test: every load answers onError(NO_FILL). */
    public static boolean fail;
    static boolean initialized;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean success;
        private final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Always reports success here, without any network call; the SDK's result can be a
         * failure.
         */
        public void initialize() {
            initialized = true;
            post(() -> {
                if (listener != null) {
                    listener.onInitialized(new InitResult(true, "initialized"));
                }
            });
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Answers one load on the main looper: nothing once the ad is gone, else onError or loaded. */
    static void answerLoad(Ad ad, AdListener listener, BooleanSupplier gone, Runnable loaded) {
        final AdError error = loadError();
        post(() -> {
            if (gone.getAsBoolean()) {
                return;
            }
            if (error != null) {
                listener.onError(ad, error);
            } else {
                loaded.run();
            }
        });
    }

    /** The answer to one load: null when it loads, else the error. */
    static AdError loadError() {
        if (!initialized) {
            return new AdError(AdError.NOT_INITIALIZED, "SDK not initialized");
        }
        return fail ? new AdError(AdError.NO_FILL, "No fill") : null;
    }
}
