/*
 * Sends log lines to Android's Log under the tag "AloneSdk" unless a tag is given. The SDK
 * configuration's switch is checked on every call, so a change takes effect at once.
 */
package com.alritra.gamesdk.util;

import android.util.Log;

import com.alritra.alonesdk.internal.config.AloneConfigImpl;

/**
 * The account SDK's log, written only while the SDK's log switch is on.
 */
public final class SDKLog {
    private static final String TAG = "AloneSdk";

    private SDKLog() {
    }

    private static boolean on() {
        return AloneConfigImpl.get().isLogEnable();
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (on()) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (on()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (on()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Unlike the other methods, this one passes the throwable on, so its stack trace is logged.
     */
    public static void e(String msg, Throwable e) {
        if (on()) {
            Log.e(TAG, String.valueOf(msg), e);
        }
    }
}
