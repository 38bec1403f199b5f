package com.tencent.bugly.crashreport;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash-report service behind BuglySdk, which cannot be had: keeps the user id
 * and each reported exception instead of uploading them.
 */
public final class CrashReport {
    public static final List<Throwable> REPORTED = new ArrayList<>();
    public static volatile String userId;

    private CrashReport() {}

    public static void setUserId(String id) {
        userId = id;
    }

    public static synchronized void postCatchedException(Throwable e) {
        REPORTED.add(e);
        Log.i("CrashReport", "caught exception: " + e.getMessage());
    }
}
