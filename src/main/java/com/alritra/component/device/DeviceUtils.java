/*
 * Reads device, app, display, network and locale facts from Android APIs for one Context and
 * returns most of them as strings. Three identifiers are made once and kept. A random UUID and a
 * derived device id are stored in a SharedPreferences file named after the package, and the
 * advertising id is held in static fields for the whole process. getGlobalDeviceId ties them
 * together: it falls back from IMEI to advertising id to the UUID and stores the MD5 of the first
 * non-empty one. Failed lookups mostly log and return an empty, zero or "unknown" value instead of
 * throwing.
 */
package com.alritra.component.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    private String TAG = DeviceUtils.class.getSimpleName();
    private Context mContext;
    private Locale locale;
    private static final String KEY_UUID = "uuid";
    private static final String KEY_DEVICE_ID = "deviceId";
    /**
     * Private preferences file named after the package; holds the uuid and deviceId entries.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Kept per instance, so getGlobalDeviceId's lock guards it; the Google ids below are static and
     * shared by all instances.
     */
    private volatile String deviceId;
    /**
     * Sentinel meaning the id has not been fetched yet. Any fetch replaces it, with "" on failure,
     * so a failed lookup is not retried while the process lives.
     */
    private static final String DEFAULT_GOOGLEID = "defaultGoogleId";
    private static volatile String googleId = DEFAULT_GOOGLEID;
    private static volatile String googleIdV2 = DEFAULT_GOOGLEID;

    public DeviceUtils(Context mContext) {
        this.mContext = mContext;
        // The locale is read once here, so getCountry and getLanguage keep this value even if the
        // system locale changes later.
        locale = getLocale();
        deviceId = "";
        sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getNetworkType4BiLog() {
        return getNetworkType(mContext);
    }

    public String getDeviceCpuCores() {
        int processors = Runtime.getRuntime().availableProcessors();
        // Guards against a count below one, so the result is at least "1".
        processors = Math.max(processors, 1);
        return String.valueOf(processors);
    }

    public String getDisplayWidth() {
        DisplayMetrics metrics = getMetrics();
        return String.valueOf(metrics.widthPixels);
    }

    public String getDisplayHeight() {
        DisplayMetrics metrics = getMetrics();
        return String.valueOf(metrics.heightPixels);
    }

    /**
     * Fills metrics for the default display of the window service; the sizes are in pixels.
     */
    public DisplayMetrics getMetrics() {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Only the active connection counts. On mobile data it returns the first non-loopback IPv4
     * address found across all interfaces, and on Wi-Fi the address reported by WifiInfo. It
     * returns "" when offline, on another network type, or when no such address is found.
     */
    public String getHostIp() {
        String hostIP = "";
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enIpAddr = networkInterface.getInetAddresses(); enIpAddr
                                .hasMoreElements(); ) {
                            InetAddress inetAddress = enIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                hostIP = inetAddress.getHostAddress();
                                return hostIP;
                            }
                        }
                    }
                } catch (SocketException ex) {
                    // An interface listing failure leaves the empty result.
                    ex.printStackTrace();
                }
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                hostIP = intIP2StringIP(wifiInfo.getIpAddress());
            }
        }
        return hostIP;
    }

    /**
     * Reads the int low byte first, as WifiInfo packs it: 0x0100A8C0 gives 192.168.0.1. The & 0xFF
     * masks drop the sign bits that shifting a negative int brings in.
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
                + "." + (ip >> 24 & 0xFF);
    }

    public String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getHardwareName() {
        return Build.DISPLAY;
    }

    public String getCountry() {
        return locale.getCountry();
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    public String getBuildName() {
        return Build.ID;
    }

    /**
     * Returns the same Build.MODEL value as getPhoneModel.
     */
    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public long getVersionCode() {
        long code = 0;
        try {
            PackageManager manager = mContext.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // From API 28 the long code is used, which also carries the major version in its high
            // bits; older releases only have the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                code = info.getLongVersionCode();
            } else {
                code = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves the result at 0.
            Log.e("", e.getMessage());
        }
        return code;
    }

    public String getVersionName() {
        // Stays "0" if the package lookup throws.
        String versionName = "0";
        try {
            PackageManager manager = mContext.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getLocalUUID() {
        // Created once and kept in preferences as a random UUID with its dashes removed, 32 hex
        // characters. apply() writes to disk in the background, but the in-memory preferences see
        // the value at once.
        String uuid = sharedPreferences.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            uuid = uuid.replace("-", "");
            sharedPreferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    @SuppressLint("MissingPermission")
    public synchronized String getGlobalDeviceId() {
        // A stored id ends the search, so the id stays fixed once written, even if the IMEI or
        // advertising id become readable later.
        deviceId = sharedPreferences.getString(KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = getIMEI();
        Log.i(TAG, "DeviceUtils getGlobalDeviceId: imei found ：" + !TextUtils.isEmpty(deviceId));
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getGoogleAdId();
            Log.i(TAG, "DeviceUtils getGlobalDeviceId: googleId found ：" + !TextUtils.isEmpty(deviceId));
        }

        // getLocalUUID never returns empty, so this step always yields an id and the MD5 below
        // always runs.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getLocalUUID();
            Log.i(TAG, "DeviceUtils getGlobalDeviceId: uuid ：" + deviceId);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            // Hashing gives every source the same 32-hex-character shape, and storage holds only
            // the hash, not the raw IMEI, advertising id or UUID.
            deviceId = getMD5(deviceId);
        }

        Log.i(TAG, "DeviceUtils getGlobalDeviceId: MD5 ：" + deviceId);
        sharedPreferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        return deviceId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                imei = telephonyManager.getDeviceId();
                imei = imei.replace("-", "");
            }
        } catch (Exception e) {
            Log.e(TAG, "The current system does not have permission to obtain imei");
        }
        return imei;
    }

    public synchronized String getGoogleAdId() {
        // Fetches only while the static field still holds the sentinel, so the lookup runs at most
        // once per process. A null result makes replace throw, and the catch turns that into "".
        if (DEFAULT_GOOGLEID.equals(googleId)) {
            try {
                googleId = AdvertisingIdClient.getGoogleAdId(mContext);
                googleId = googleId.replace("-", "");
            } catch (Exception e) {
                googleId = "";
                e.printStackTrace();
            }
        }
        return googleId;
    }

    /**
     * Same once-per-process lookup as getGoogleAdId but with dashes left in, kept in its own
     * field, so the advertising id is fetched separately for each form.
     */
    public synchronized String getGoogleAdIdV2() {
        if (DEFAULT_GOOGLEID.equals(googleIdV2)) {
            try {
                googleIdV2 = AdvertisingIdClient.getGoogleAdId(mContext);
                Log.i(TAG, "getGoogleAdIdV2: =============> found " + !TextUtils.isEmpty(googleIdV2));
            } catch (Exception e) {
                googleIdV2 = "";
                e.printStackTrace();
            }
        }
        return googleIdV2;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * getBytes uses the platform default charset, so non-ASCII input hashes by that encoding.
     * BigInteger(1, ...) reads the 16 bytes as a positive number and toString(16) drops leading
     * zeros: a digest starting with byte 0x0a gives 31 digits, and fillMD5 restores the 32nd.
     */
    public String getMD5(String str) {
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算md5函数
            md.update(str.getBytes());
            // 转换为16进制字符串，不足32位时在前面补0
            return fillMD5(new BigInteger(1, md.digest()).toString(16));
        } catch (Exception e) {
            throw new RuntimeException("MD5加密错误:" + e.getMessage(), e);
        }
    }

    public static String fillMD5(String md5) {
        // Prepends one zero per call until the text is 32 long, so the input must be at most 32
        // characters, as a 128-bit hex value is; 30 characters take two steps.
        return md5.length() == 32 ? md5 : fillMD5("0" + md5);
    }

    /**
     * Wi-Fi is checked first and wins when connected. A null Wi-Fi info returns "unknown" without
     * looking at mobile data. A connected mobile network is classed by TelephonyManager's network
     * type, and any exception also gives "unknown".
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return Constants.NETWORK_UNKNOWN;
        }
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return Constants.NETWORK_UNKNOWN;
            }
            NetworkInfo wifiNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo == null) {
                return Constants.NETWORK_UNKNOWN;
            }
            if (wifiNetworkInfo.isConnected()) {
                return Constants.NETWORK_WIFI;
            } else {
                NetworkInfo mobileNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileNetworkInfo == null) {
                    return Constants.NETWORK_UNKNOWN;
                } else {
                    if (mobileNetworkInfo.isConnected()) {
                        TelephonyManager tm = (TelephonyManager)
                                context.getSystemService(Context.TELEPHONY_SERVICE);
                        int networkType = tm.getNetworkType();
                        // Types not listed below, including newer ones, fall to the default
                        // "unknown".
                        switch (networkType) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_GSM:
                                return Constants.NETWORK_CLASS_2_G;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                return Constants.NETWORK_CLASS_3_G;

                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case 19: // LTE carrier aggregation (hidden constant)
                                return Constants.NETWORK_CLASS_4_G;

                            case TelephonyManager.NETWORK_TYPE_NR:
                                return Constants.NETWORK_CLASS_5_G;

                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            default:
                                return Constants.NETWORK_UNKNOWN;
                        }
                    } else {
                        return Constants.NETWORK_UNKNOWN;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.NETWORK_UNKNOWN;
        }
    }

    /**
     * Labels returned by getNetworkType.
     */
    class Constants {
        public static final String NETWORK_WIFI = "wifi";
        public static final String NETWORK_CLASS_2_G = "2G";
        public static final String NETWORK_CLASS_3_G = "3G";
        public static final String NETWORK_CLASS_4_G = "4G";
        public static final String NETWORK_CLASS_5_G = "5G";
        public static final String NETWORK_UNKNOWN = "unknown";
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getPhoneMaker() {
        return Build.MANUFACTURER;
    }

    /**
     * On Android N and later it takes the first configured locale, or null if the list is empty;
     * older releases use the single config.locale.
     */
    public Locale getLocale() {
        Configuration config = mContext.getResources().getConfiguration();
        Locale sysLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = config.getLocales();
            if (!localeList.isEmpty()) {
                sysLocale = localeList.get(0);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sysLocale = config.locale;
        }
        return sysLocale;
    }

    /**
     * Joins the mobile country and network codes as mcc * 100 + mnc, so mcc 310 and mnc 260 give
     * "31260". When both codes are undefined (0), the result is "0".
     */
    String getCarrier() {
        try {
            int mnc = mContext.getResources().getConfiguration().mnc;
            int mcc = mContext.getResources().getConfiguration().mcc;
            return String.valueOf(mcc * 100 + mnc);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
