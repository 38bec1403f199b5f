package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Phone ids sent with account requests; each is null where the system withholds it.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class Http {
    private Http() {
    }

    public static String getIMEI(Context ctx) {
        try {
            return phone(ctx).getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getIMSI(Context ctx) {
        try {
            return phone(ctx).getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getSimIccId(Context ctx) {
        try {
            return phone(ctx).getSimSerialNumber();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static TelephonyManager phone(Context ctx) {
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
