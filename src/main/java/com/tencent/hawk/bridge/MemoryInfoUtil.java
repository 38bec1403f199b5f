/*
 * Returns the current process's total PSS from ActivityManager, caching the service and the pid in
 * static fields after the first call.
 */
package com.tencent.hawk.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public final class MemoryInfoUtil {
    private static int processId = 0;
    private static ActivityManager activityManager = null;

    /**
     * Returns 0 when the service or memory info is unavailable, or when any exception is thrown;
     * the exception is logged. A null context on the first call ends up here too.
     */
    public static int fetchPss(Context context) {
        int totalPss = 0;
        try {
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService("activity");
            }
            if (processId == 0) {
                processId = android.os.Process.myPid();
            }
            if (!(activityManager == null || processId == 0)) {
                Debug.MemoryInfo[] memoryInfoArr = activityManager.getProcessMemoryInfo(new int[]{processId});
                if (memoryInfoArr != null && memoryInfoArr.length > 0) {
                    totalPss = memoryInfoArr[0].getTotalPss();
                }
            }
            return totalPss;
        } catch (Exception e) {
            XLog.error("PSS fetch error: " + e.getMessage());
            return 0;
        }
    }
}
