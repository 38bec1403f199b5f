package com.tencent.hawk.bridge;

import android.util.Log;

/**
 * Wraps android.util.Log under the tag "xclient". debug logs only after enableDebug, verbose and
 * info log after either enable call, and warn and error always log. Every method drops null
 * messages.
 */
public final class XLog {
    private static boolean debugEnabled = false;
    private static boolean verboseEnabled = false;

    public static void enableDebug() {
        debugEnabled = true;
    }

    public static void enableVerbose() {
        verboseEnabled = true;
    }

    public static void debug(String message) {
        if (message != null) {
            if (debugEnabled) {
                Log.d("xclient", message);
            }
        }
    }

    public static void verbose(String message) {
        if (message != null) {
            if (verboseEnabled || debugEnabled) {
                Log.v("xclient", message);
            }
        }
    }

    public static void info(String message) {
        if (message != null) {
            if (verboseEnabled || debugEnabled) {
                Log.i("xclient", message);
            }
        }
    }

    public static void warn(String message) {
        if (message != null) {
            Log.w("xclient", message);
        }
    }

    public static void error(String message) {
        if (message != null) {
            Log.e("xclient", message);
        }
    }
}
