package com.welvozo.android.overseas.texas.sdk;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Hands errors that Unity or the Java side catch, and the logged-in user id, to the crash-report
 * service.
 */
public class BuglySdk {

    public static void ReportException(String msg) {
        // A new Exception is built here, so the reported stack trace points at this method, not
        // where the error arose.
        CrashReport.postCatchedException(new Exception(msg));
    }

    public static void SetUserId(String userId) {
        CrashReport.setUserId(userId);
    }
}
