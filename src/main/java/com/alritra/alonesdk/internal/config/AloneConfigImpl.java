/*
 * Singleton holding the SDK's server, client and app ids, log switches, language content and a
 * cache of device and app identifiers. Server, client and app ids are validated on set and fall
 * back to string resources when unset, while cloud id, game id, channels and build values always
 * come from resources. Device values sit in one synchronized map: init fills most of them
 * synchronously, initDeviceInfo adds the original device id and Google ad id on a worker thread,
 * and initUuid or setUUID supplies the uuid. Each DeviceConfig getter returns null until the call
 * that fills its key has run.
 */
package com.alritra.alonesdk.internal.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alritra.alonesdk.AloneConfig;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class AloneConfigImpl implements AloneConfig, DeviceConfig, StringConfig {
    /**
     * Defaults to false until setLogEnable is called, while the BI log switch below defaults to
     * true.
     */
    private boolean mLogEnable;
    private boolean mBiLogEnable = true;
    private String mBiLogServer;
    private String mClientId;
    private String mServer;
    private String mAppId;
    private String pushServer;
    /**
     * Filled lazily by getLangContent or replaced by setLangContent.
     */
    private HashMap<String, String> mLangContent;

    /**
     * Keys into the status map. The original device id and Google ad id keys are written only by
     * initDeviceInfo, and the uuid key only by initUuid and setUUID.
     */
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_MAC = "mac";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_ANDROID_ID = "androidId";
    private static final String KEY_ICCID = "iccid";
    private static final String KEY_PKG = "pkg";
    private static final String KEY_VERSION = "version";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_HARDWARENAME = "hardwareName";
    private static final String KEY_BUILDNAME = "buildName";
    private static final String KEY_OSVERSION = "osVersion";
    private static final String KEY_OSNAME = "osName";
    private static final String KEY_APILEVEL = "apiLevel";
    private static final String KEY_TRACKID = "trackId";
    private static final String KEY_HALL_DEVICEID = "hallDeviceId";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_PHONE_MODEL = "phoneModel";  //型号
    private static final String KEY_PHONE_MAKER = "phoneMaker";  //厂商
    private static final String KEY_PHONE_CARRIER = "phone_carrier";//运营商
    private static final String KEY_GOOGLEADID = "googleAdid";//googleid
    private static final String KEY_ORIGINALDEVICEID = "originalDeviceId";//原始设备id

    // 设备信息缓存，部分字段异步填充
    private final Map<String, String> status = Collections.synchronizedMap(new HashMap<>());


    /**
     * Private, so the single instance can only come from get().
     */
    private AloneConfigImpl() {
    }

    /**
     * The holder class CREATOR is loaded on the first get(), and JVM class initialization creates
     * INS exactly once, lazily and without extra locking.
     */
    public static AloneConfigImpl get() {
        return CREATOR.INS;
    }

    /**
     * Each call overwrites the stored values with freshly read ones. The getters in this class
     * read only the map, so they return null for these keys until init has run.
     */
    public void init(Context ctx) {
        // The mac is read once and used twice: hashed for the device id and encoded for the mac
        // entry.
        String mac = CMacAddr2.get().getMac(ctx);
        status.put(KEY_PHONE_MAKER, Build.MANUFACTURER);
        status.put(KEY_PHONE_MODEL, Build.MODEL);
        status.put(KEY_PHONE_CARRIER, Util.getPhoneType(ctx));
        status.put(KEY_DEVICE_ID, CMacAddr2.get().md5(mac));
        status.put(KEY_MAC, AlriTraUtil.encode(mac));
        status.put(KEY_IMEI, AlriTraUtil.encode(Http.getIMEI(ctx)));
        status.put(KEY_IMSI, AlriTraUtil.encode(Http.getIMSI(ctx)));
        status.put(KEY_ANDROID_ID, AlriTraUtil.encode(Http.getAndroidId(ctx)));
        status.put(KEY_ICCID, AlriTraUtil.encode(Http.getSimIccId(ctx)));
        status.put(KEY_PKG, Util.getPackageName(ctx));
        status.put(KEY_VERSION, Util.getVersionName(ctx));
        status.put(KEY_VERSION_CODE, String.valueOf(Util.getVersionCode(ctx)));
        // Stores a snapshot of getMDeviceId taken at init time, while getMDeviceId itself always
        // asks CMacAddr2 afresh.
        status.put(KEY_HALL_DEVICEID, getMDeviceId());
        status.put(KEY_HARDWARENAME, Build.HARDWARE);
        status.put(KEY_BUILDNAME, Build.ID);
        status.put(KEY_OSVERSION, Build.VERSION.RELEASE);
        status.put(KEY_OSNAME, "Android");
        status.put(KEY_APILEVEL, String.valueOf(Build.VERSION.SDK_INT));
        status.put(KEY_TRACKID, SDKParamsBuilder.getTrackId());
    }

    public void initForAsyn(Context context) {
        initDeviceInfo(context);
    }

    /**
     * Runs on a new single-thread executor each call, shut down once the task is done.
     * getOriginalDeviceId and getGoogleadidId return null until this task has stored them.
     */
    public void initDeviceInfo(final Context context) {
        SDKLog.i("--init GoogleIdV2 And DeviceId--");
        // A new single-thread executor is created on each call. shutdown after execute still lets
        // the queued task finish, and then the thread ends.
        ExecutorService executors = Executors.newSingleThreadExecutor();
        executors.execute(new Runnable() {
            @Override
            public void run() {
                String originalDeviceId = DeviceInfo.getInstance().getDeviceId();
                SDKLog.i("--initDeviceId--" + originalDeviceId);
                // The two values are stored separately, so getOriginalDeviceId can return a value
                // while getGoogleadidId is still null.
                status.put(KEY_ORIGINALDEVICEID, originalDeviceId);
                String googleIdV2 = DeviceInfo.getInstance().getGoogleIdV2();
                SDKLog.i("--initGoogleAdid--" + googleIdV2);
                status.put(KEY_GOOGLEADID, googleIdV2);
            }
        });
        executors.shutdown();
    }

    /**
     * Fills the uuid, on a fresh thread. It keeps a uuid that is
     * already set, so whichever of this and setUUID stores first wins.
     */
    public void initUuid(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uuid = CMacAddr2.get().getUuid(context);
                SDKLog.i("-----uuid----" + uuid);
                // Holding the map's lock makes the empty check and the put one step with respect
                // to setUUID, so a non-empty uuid is never overwritten.
                synchronized (status) {
                    if (!TextUtils.isEmpty(uuid) && TextUtils.isEmpty(status.get(KEY_UUID))) {
                        SDKLog.i("-----setUuid----");
                        status.put(KEY_UUID, uuid);
                    }
                }
            }
        }).start();
    }

    /**
     * Returns the resource string when item is null or empty. For example, with mServer unset,
     * getServer returns R.string.ty_server_url.
     */
    private String getStringConfig(String item, int resId) {
        return TextUtils.isEmpty(item) ? Configs.str(resId) : item;
    }

    @Override
    public void setServer(String server) {
        // Rejects null, empty and the literal text "null" with IllegalArgumentException, leaving
        // the previous value in place.
        if (TextUtils.isEmpty(server) ||
                TextUtils.equals("null", server)) {
            throw new IllegalArgumentException(
                    "invalidate server : " + server);
        }
        mServer = server;
        if (!mServer.endsWith("/")) {
            mServer = mServer + "/";
        }
    }

    @Override
    public String getServer() {
        return getStringConfig(mServer, R.string.ty_server_url);
    }

    @Override
    public void updateServer(String server) {
        // setServer runs first, so an invalid server throws before ApiUtil.refresh is reached.
        setServer(server);
        ApiUtil.refresh();
    }

    @Override
    public void setClientId(String clientId) {
        // Same rule as setServer: null, empty or "null" throws and keeps the old value.
        if (TextUtils.isEmpty(clientId) ||
                TextUtils.equals("null", clientId)) {
            throw new IllegalArgumentException(
                    "invalidate clientId : " + clientId);
        }
        mClientId = clientId;
    }

    @Override
    public String getClientId() {
        return getStringConfig(mClientId, R.string.ty_clientId);
    }

    @Override
    public void setAppId(String appId) {
        if (TextUtils.isEmpty(appId) ||
                TextUtils.equals("null", appId)) {
            throw new IllegalArgumentException(
                    "invalidate appId : " + appId);
        }
        mAppId = appId;
    }

    @Override
    public String getAppId() {
        return getStringConfig(mAppId, R.string.ty_appId);
    }

    @Override
    public void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    @Override
    public boolean isLogEnable() {
        return mLogEnable;
    }

    @Override
    public void setBiLogEnable(boolean enable) {
        mBiLogEnable = enable;
    }

    @Override
    public boolean isBiLogEnable() {
        return mBiLogEnable;
    }

    @Override
    public void setBiLogServer(String server) {
        // Stored as given, with no validation and no resource fallback, so getBiLogServer returns
        // null until this is set.
        mBiLogServer = server;
    }

    @Override
    public String getBiLogServer() {
        return mBiLogServer;
    }

    @Override
    public String getCloudId() {
        // No setter exists for this value or for the other resource-backed ids below, so they
        // change only with the app's resources.
        return Configs.str(R.string.ty_cloudId);
    }

    @Override
    public String getGameId() {
        return Configs.str(R.string.ty_gameId);
    }


    @Override
    public String getMainChannel() {
        return Configs.str(R.string.main_channel_default);
    }

    @Override
    public String getSubChannel() {
        return Configs.str(R.string.sub_channel_default);
    }

    @Override
    public String getBuildNumber() {
        return Configs.str(R.string.buildNumber);
    }

    @Override
    public String getSubGameName() {
        return Configs.str(R.string.subGameName);
    }

    @Override
    public void setUUID(String uuid) {
        synchronized (status) {
            // The first non-empty uuid stored wins, whether it comes from here or from initUuid,
            // and an empty argument is ignored.
            if (!TextUtils.isEmpty(uuid) && TextUtils.isEmpty(getUUID())) {
                status.put(KEY_UUID, uuid);
            }
        }
    }

    @Override
    public String getUUID() {
        return status.get(KEY_UUID);
    }

    @Override
    public String getDeviceName() {
        return status.get(KEY_PHONE_MODEL);
    }

    @Override
    public String getPhoneMaker() {
        return status.get(KEY_PHONE_MAKER);
    }

    @Override
    public String getPhoneType() {
        return status.get(KEY_PHONE_CARRIER);
    }

    @Override
    public String getDeviceId() {
        return status.get(KEY_DEVICE_ID);
    }

    @Override
    public String getMDeviceId() {
        // Unlike the other getters, this one does not read the map and calls CMacAddr2 on every
        // call.
        return CMacAddr2.get().getMDeviceId();
    }

    @Override
    public String getMac() {
        return status.get(KEY_MAC);
    }

    @Override
    public String getIMEI() {
        return status.get(KEY_IMEI);
    }

    @Override
    public String getIMSI() {
        return status.get(KEY_IMSI);
    }

    @Override
    public String getAndroidId() {
        return status.get(KEY_ANDROID_ID);
    }

    @Override
    public String getICCID() {
        return status.get(KEY_ICCID);
    }

    @Override
    public String getPackageName() {
        return status.get(KEY_PKG);
    }

    @Override
    public String getVersionName() {
        return status.get(KEY_VERSION);
    }

    @Override
    public String getVersionCode() {
        return status.get(KEY_VERSION_CODE);
    }

    @Override
    public String getHardwareName() {
        return status.get(KEY_HARDWARENAME);
    }

    @Override
    public String getBuidName() {
        return status.get(KEY_BUILDNAME);
    }

    @Override
    public String getOsVersion() {
        return status.get(KEY_OSVERSION);
    }

    @Override
    public String getOsName() {
        return status.get(KEY_OSNAME);
    }

    @Override
    public String getApiLevel() {
        return status.get(KEY_APILEVEL);
    }

    @Override
    public String getTrackId() {
        return status.get(KEY_TRACKID);
    }

    @Override
    public String getOriginalDeviceId(){
        return status.get(KEY_ORIGINALDEVICEID);
    }

    @Override
    public String getGoogleadidId(){
        return status.get(KEY_GOOGLEADID);
    }

    @Override
    public void setLangContent(HashMap<String, String> content) {
        // A null argument keeps the current content instead of clearing it.
        if (content != null) {
            mLangContent = content;
        }
    }

    @Override
    public HashMap<String, String> getLangContent() {
        // Loads from the app's language content on first use. If parsing throws JSONException, the
        // field stays null, null is returned, and the next call tries again.
        if (mLangContent == null) {
            try {
                mLangContent = LanguageUtil.jsonToMap(LanguageUtil.getLanguageContent(ThirdSDKManager.get().getContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mLangContent;
    }

    @Override
    public void setPushServer(String server) {
        pushServer = server;
    }

    @Override
    public String getPushServer() {
        // An empty or unset push server is replaced by the built-in default and stored, so later
        // calls return that same value.
        if (TextUtils.isEmpty(pushServer))
            pushServer = "https://push-server.example/";
        return pushServer;
    }

    /**
     * Lazy-holder class whose static field holds the only AloneConfigImpl instance.
     */
    private static final class CREATOR {
        private static final AloneConfigImpl INS
                = new AloneConfigImpl();
    }
}
