/*
 * Debug logging that is turned on only while TexasAndroidManager.getInterceptUrl is non-empty,
 * checked at each call; output goes to Logcat with a prefixed tag.
 */
package com.welvozo.android.overseas.texas.Util;

import android.util.Log;

import com.welvozo.android.overseas.texas.common.TexasAndroidManager;

public class LogUtil {
    public static boolean canShowLog() {
        return TexasAndroidManager.getInterceptUrl().length() > 0;
    }

    public static void d(String tag, String msg) {
        if (canShowLog())
            Log.d(" TEXAS Java " + tag, msg);
    }
}
