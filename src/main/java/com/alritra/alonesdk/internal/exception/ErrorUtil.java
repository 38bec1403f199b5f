package com.alritra.alonesdk.internal.exception;

import android.util.Log;

import com.alritra.gamesdk.util.SDKLog;

public final class ErrorUtil {
    private ErrorUtil() {
    }

    /**
     * Logs the throwable with its stack trace when SDK logging is on.
     */
    public static void printStacktrace(Throwable e) {
        // A null throwable is ignored.
        if (e != null) {
            SDKLog.e(Log.getStackTraceString(e));
        }
    }
}
