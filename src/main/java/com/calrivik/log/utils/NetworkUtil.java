/*
 * Answers process and network questions for a Context. Connectivity is delegated to the network
 * component's Utils, and the main process name is the one declared in the application info.
 * isMainProcess finds the calling process among the running ones by pid.
 */
package com.calrivik.log.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.alritra.component.network.utils.Utils;

import java.util.List;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    public static String getMainProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }

    /**
     * True when the calling process has the given name.
     */
    public static boolean isMainProcess(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list counts as not being the main process.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the entry with this process's pid decides; if no entry matches, the result is
            // false.
            if (info.pid == pid) {
                return info.processName.equals(processName);
            }
        }
        return false;
    }
}
