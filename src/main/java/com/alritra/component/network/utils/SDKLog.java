package com.alritra.component.network.utils;

import android.util.Log;

/**
 * Log of the network component: info lines only when debug is on, errors always.
 */
public class SDKLog {
    private static final String TAG = "TyEasyHttp";
    /**
     * volatile, so a change from one thread shows in the logging of all others.
     */
    private static volatile boolean debug = false;

    public static void debug(boolean debug) {
        SDKLog.debug = debug;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null msg into "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
