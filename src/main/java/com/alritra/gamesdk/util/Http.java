/*
 * Reads phone identifiers for account requests. The three telephony ids go through one helper that
 * turns any runtime failure into null, while the Android id is read straight from secure settings.
 */
package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.function.Function;

/**
 * Phone ids sent with account requests; each is null where the system withholds it.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class Http {
    private Http() {
    }

    public static String getIMEI(Context ctx) {
        return phone(ctx, TelephonyManager::getDeviceId);
    }

    public static String getIMSI(Context ctx) {
        return phone(ctx, TelephonyManager::getSubscriberId);
    }

    public static String getSimIccId(Context ctx) {
        return phone(ctx, TelephonyManager::getSimSerialNumber);
    }

    public static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // A missing telephony service gives a null manager, so the method reference throws
    // NullPointerException; that is caught and yields null, the same as a denied permission's
    // SecurityException.
    private static String phone(Context ctx, Function<TelephonyManager, String> id) {
        try {
            return id.apply((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
