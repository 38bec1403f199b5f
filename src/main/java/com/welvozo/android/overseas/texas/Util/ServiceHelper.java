/*
 * Asks ActivityManager for running services, processes and tasks to tell whether a given service,
 * process, package or main activity is currently live. Each method keeps no state and gets a
 * system service from the Context it is given. The results cover only what the system lists return
 * to this caller.
 */
package com.welvozo.android.overseas.texas.Util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ServiceHelper {

    /**
     * 判断服务是否运行
     */
    public static boolean isServiceRunning(Context context, Class<? extends Service> thisServiceCls) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The match is on class name only, so any process running a service with that name counts.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(1024);
        for (int i = 0; i < runningService.size(); i++) {
            if (thisServiceCls.getName().equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;

    }


    /**
     * 判断进程是否存活
     */
    public static boolean isProessRunning(Context context, String processName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Does not stop at the first match; the result is true if any process name matches
        // exactly.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.equals(processName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * 判断App是否处于界面/或者在后台
     *
     * @return 1 在前台，2 在后台，0 不在
     */
    public static int isAppAlive(Context context, String pkgName) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskList = am
                .getRunningTasks(20);
        // Only the 20 most recent tasks are checked, and index 0 is the front task: a match there
        // returns 1 (foreground), a match further down returns 2 (background), and no match
        // returns 0.
        if (runningTaskList.get(0).topActivity.getPackageName().equals(pkgName)) {
            return 1;
        }
        for (ActivityManager.RunningTaskInfo info : runningTaskList) {
            if (info.topActivity.getPackageName().equals(pkgName)) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * 判断 主Activity 是否为某个任务栈的根
     */
    public static boolean isExsitMianActivity(Context context, Class<?> mainActivityClass) {
        boolean isHave = false;
        Intent intent = new Intent(context, mainActivityClass);
        // Resolving the explicit Intent checks that the class is a declared activity; if it is
        // not, null comes back and the method returns false without querying tasks.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            // Compares each task's root activity, not its top one, among the 10 most recent tasks,
            // so the main activity still counts when other screens are stacked above it.
            if (taskInfo.baseActivity.equals(cmpName)) {
                isHave = true;
                break;
            }
        }
        return isHave;

    }

}
