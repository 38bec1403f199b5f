/*
 * Holds the client-platform keys as string constants. For example, TYResultSubscriber passes
 * firebasepush as the channel for the push token, and its literals "googleplay" and "amazon" equal
 * googlePlay and amazon here.
 */
package com.alritra.alonesdk.internal;

/**
 * 客户端平台标识
 */

public class AlriTraClientID {

    public static final String google = "google";//谷歌--登陆
    public static final String googlePlay = "googleplay";//谷歌--支付
    public static final String googlePlayOld = "googleplayold";//谷歌--旧订单处理
    public static final String googleplaydj="googleplaydj";
    public static final String facebook = "facebook";//Facebook
    public static final String amazon = "amazon";//亚马逊
    public static final String tyGuest="tyGuest";//途游
    public static final String firebasepush="firebasepush";//Firebase推送

}
