/*
 * Reads app, carrier, network, locale and time zone facts from the system on each call, with no
 * caching. Where the package info or carrier name is absent, the getters return "" or 0 instead of
 * null.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * App, phone and network facts for requests and BI logs.
 */
public final class Util {
    private Util() {
    }

    /** The mobile carrier's name, "" without one. */
    public static String getPhoneType(Context ctx) {
        TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String name = phone == null ? null : phone.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    public static String getVersionName(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        // versionCode is the int field of PackageInfo; a missing package gives 0.
        return info == null ? 0 : info.versionCode;
    }

    /** True when every permission is granted; otherwise the tip is logged. */
    public static boolean checkPermission(Context ctx, String[] permissions, String tip) {
        // Stops at the first permission not granted and logs only that one; an empty array returns
        // true.
        for (String permission : permissions) {
            if (ctx.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                SDKLog.i("permission " + permission + " missing : " + tip);
                return false;
            }
        }
        return true;
    }

    /** 0 no network, 1 Wi-Fi, 2/3/4 for 2G/3G/4G or newer, 5 any other. */
    public static int getNetworkType4BiLog(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any connected type that is neither Wi-Fi nor mobile, such as Ethernet, gives 5.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 5;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            // Every mobile subtype not listed, including HSPA and unknown ones, falls here and
            // counts as 3G.
            default:
                return 3;
        }
    }

    public static String getCountry() {
        // Takes the country from the JVM default locale, not from the app's resource configuration
        // that getLanguage reads, so the two can differ after the app's resources are switched to
        // another language.
        return Locale.getDefault().getCountry();
    }

    /** The app's language, e.g. "en"; the same for every service that asks. */
    public static String getLanguage(Context ctx, String service) {
        return ctx.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** e.g. "GMT+08:00". */
    public static String getCurrentTimeZone() {
        // Passing false asks for the standard-time name, so daylight saving is not reflected in
        // the text.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    private static PackageInfo packageInfo(Context ctx) {
        try {
            // Flags 0 request no extra package data; only versionName and versionCode are used.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
