/*
 * Forwards native SDK events to Unity by sending string messages to methods on the GameObject
 * named "Launcher" through UnityPlayer.UnitySendMessage. Most calls send a fixed "0" or empty
 * argument. loginCallback also clears the bind flag in TexasAndroidManager, adds a field to the
 * login JSON, and passes the user ID to the ad, crash-report and analytics SDKs.
 */
package com.welvozo.android.overseas.texas.common;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.unity3d.player.UnityPlayer;
import com.welvozo.android.overseas.texas.Util.LogUtil;
import com.welvozo.android.overseas.texas.sdk.ADBoxSdk;
import com.welvozo.android.overseas.texas.sdk.AFSdk;
import com.welvozo.android.overseas.texas.sdk.BuglySdk;
import com.welvozo.android.overseas.texas.sdk.GrowAnalyticsAgent;

import java.util.Arrays;

public class JavaToUnity {

    private static String TAG = "JavaToUnity";

    public static void hideLoading() {
        UnityPlayer.UnitySendMessage("Launcher", "hideLoading", "0");
    }

    public static void loginFailCallback(int type) {
        TexasAndroidManager.isBind = false;
        String typeParam;
        // Both branches produce the decimal text of type, so 3 is sent as "3".
        if (type == 1) {
            typeParam = "1";
        } else {
            typeParam = Integer.toString(type);

        }
        UnityPlayer.UnitySendMessage("Launcher", "loginFailCallback", typeParam);
    }

    public static void loginCallback(LoginInfo info, boolean isBind) {
        try {
            LogUtil.d(TAG, "call unity:" + info.originalJson);
            TexasAndroidManager.isBind = false;
            // add fromBind parameter
            int bracketIndex = info.originalJson.indexOf("{");
            StringBuilder callbackJson = new StringBuilder(info.originalJson);
            callbackJson.insert(bracketIndex + 1, "\"fromBind\":" + isBind + ",");
            UnityPlayer.UnitySendMessage("Launcher", "loginCallback", callbackJson.toString());
            // Unity has already been messaged at this point, so an exception in any later SDK call
            // is reported but the login message is not withdrawn.
            TexasAndroidManager.facebookSdk.deleteGameRequest();
            String userID = info.userId;
            ADBoxSdk.setUserID(userID);
            BuglySdk.SetUserId(userID);
            GrowAnalyticsAgent.setUserId(userID);
            // Registration is traced only when isCreate is "0"; a null isCreate throws here and is
            // handled by the catch.
            if(info.isCreate.equals("0"))
            {
                AFSdk.traceCompleteRegistrationEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is joined into one string with Arrays.toString before it is
            // reported.
            BuglySdk.ReportException(Arrays.toString(e.getStackTrace()));
        }
    }

    public static void clickNoticeID(String id) {

    }

    public static void showLogin() {
        UnityPlayer.UnitySendMessage("Launcher", "showLogin", "0");
    }

    public static void videoSuccess() {
        UnityPlayer.UnitySendMessage("Launcher", "videoSuccess", "0");
    }

    public static void videoFail() {
        UnityPlayer.UnitySendMessage("Launcher", "videoFail", "0");
    }

    public static void videoClose() {
        UnityPlayer.UnitySendMessage("Launcher", "OnVideoClose", "0");
    }

    public static void setVideoEcpm(String ecpm) {
        UnityPlayer.UnitySendMessage("Launcher", "setVideoEcpm", ecpm);
    }

    /**
     * Unlike the other messages, these two send an empty string argument.
     */
    public static void adboxInterstitialLoadSuccess() {
        UnityPlayer.UnitySendMessage("Launcher", "adboxInterstitialLoadSuccess", "");
    }

    public static void adboxInitSuccess() {
        UnityPlayer.UnitySendMessage("Launcher", "adboxInitSuccess", "");
    }
}
