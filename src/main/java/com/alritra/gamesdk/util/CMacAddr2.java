package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The device's Wi-Fi MAC, the device id made from it (its md5) and an install uuid kept in the
 * app's preferences.
 */
public class CMacAddr2 {
    private static final CMacAddr2 INS = new CMacAddr2();
    private static final String PREFS = "alritra_sdk";
    private static final String KEY_UUID = "uuid_v4";

    /**
     * volatile so an id set by getMac on one thread is seen on others.
     */
    private volatile String mDeviceId;

    private CMacAddr2() {
    }

    public static CMacAddr2 get() {
        return INS;
    }

    /** "AA:BB:…" of wlan0, else what the Wi-Fi service reports, else ""; also sets getMDeviceId(). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getMac(Context ctx) {
        String mac = "";
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // There is no wlan0 on some devices, and its address can be null.
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    // Upper-case hex pairs joined by ':', e.g. bytes 0x0A, 0xFF give "0A:FF".
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                mac = sb.toString();
            }
        } catch (Exception e) {
            SDKLog.e("read wlan0 failed", e);
        }
        // Used when wlan0 gave nothing or threw; upper-cased to match the wlan0 form.
        if (TextUtils.isEmpty(mac)) {
            WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getMacAddress() != null) {
                mac = wifi.getConnectionInfo().getMacAddress().toUpperCase();
            }
        }
        // Set even when no MAC was found, so every such device gets the same id.
        mDeviceId = md5(mac);
        return mac;
    }

    /** Lower-case hex md5 of the UTF-8 text; null counts as "". */
    public String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** The md5 of the last MAC read; null before getMac. */
    public String getMDeviceId() {
        return mDeviceId;
    }

    /** A random uuid made once per install. */
    public synchronized String getUuid(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
