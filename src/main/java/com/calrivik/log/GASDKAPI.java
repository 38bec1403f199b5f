/*
 * Builds analytics events for an Android app and queues them for storage and upload. The
 * constructor fills three shared JSON templates: base fields, library fields and device
 * properties. It also starts a background lookup that later swaps in the real device id, and
 * starts a track-task thread. Each public track call wraps its work in a Runnable handed to the
 * track task manager. When that runs, trackEvent copies the templates, adds per-event fields and
 * passes the combined JSON to AnalyticsMessages. The templates are read through synchronized
 * copies because the device-id lookup may write them at the same time.
 */
package com.calrivik.log;

import android.content.Context;
import android.text.TextUtils;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.ProfileType;
import com.calrivik.log.logapi.IGASDK;
import com.calrivik.log.manager.GAJsonFromatManager;
import com.calrivik.log.manager.TrackTaskManager;
import com.calrivik.log.message.AnalyticsMessages;
import com.calrivik.log.thread.TrackTaskManagerThread;
import com.calrivik.log.utils.GASDKLog;
import com.calrivik.log.utils.NetworkUtil;
import com.calrivik.log.utils.Utils;
import com.alritra.component.device.DeviceInfo;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GASDKAPI implements IGASDK {
    /**
     * Decides whether project_id and client_id come from this instance's configuration. It is
     * still false while the constructor runs, so those values are written only once isSDK is
     * called.
     */
    private boolean isSdk = false;

    private static final String SDK_VERSION = "2.2.0";
    public GAConfiguration bartonInitConfig;
    private Context mContext;
    private final AnalyticsMessages mMessages;
    private TrackTaskManager mTrackTaskManager;
    private TrackTaskManagerThread mTrackTaskManagerThread;
    /**
     * Starts at 33554432 (32 * 1024 * 1024) and can only be raised by setMaxCacheLogItems.
     */
    private long mMaxCacheSize = 32 * 1024 * 1024L;
    private JSONObject base;
    private JSONObject properties;
    private JSONObject lib;

    /**
     * Sent as user_id on every event, and stays "0" until setUserId is called.
     */
    private String mUserId = "0";
    /**
     * Leaves the context and messages null and builds no templates, which is why deleteAll checks
     * mMessages for null.
     */
    GASDKAPI(){
        mContext = null;
        mMessages = null;
    }

    GASDKAPI(final Context context,String packageName,GAConfiguration gaConfiguration) {

        // The configuration must be stored before initGAJson, which reads it for game_id and for
        // its log lines.
        this.bartonInitConfig = gaConfiguration;
        mContext = context;

        properties = new JSONObject();
        lib = new JSONObject();
        base = new JSONObject();

        // DeviceInfo is initialised before initGAJson because that method reads model, OS version,
        // IMEI and other values from it.
        DeviceInfo.getInstance().init(context.getApplicationContext());
        final String appPackageName = context.getApplicationContext().getPackageName();
        initGAJson();
        DbAdapter.getInstance(context, appPackageName);
        mMessages = AnalyticsMessages.getInstance(context);
        mTrackTaskManager = TrackTaskManager.getInstance();
        // Kept in a field so stopTrackTaskThread can later set the stop flag on this runnable.
        mTrackTaskManagerThread = new TrackTaskManagerThread();
        new Thread(mTrackTaskManagerThread).start();
    }

    /**
     * Stores the flag and immediately rewrites project_id and client_id in the base template to
     * match it.
     */
    @Override
    public void isSDK(boolean isSdk){
        this.isSdk = isSdk;
        notifyParamsChange();
    }

    /**
     * With isSdk true the ids come from this instance's configuration. Otherwise they are set to
     * empty strings, which generateBaseJson later replaces with the ids from GASDKFactory.config.
     */
    private void notifyParamsChange(){
        if (isSdk){
            addBaseJson("project_id",bartonInitConfig.getProjectId());
            addBaseJson("client_id",bartonInitConfig.getClientId());
        }else {
            addBaseJson("project_id","");
            addBaseJson("client_id","");
        }
    }



    /**
     * Fills the templates once per instance. device_id and google_id start as "0" and are replaced
     * asynchronously by addDeviceId, so events built before that lookup finishes carry the
     * placeholders.
     */
    private void initGAJson(){
        //device_id：设备ID，先用默认值0
        addBaseJson("device_id", "0");

        //必须要传的参数
        GASDKLog.d("initGAJson start " + bartonInitConfig.toString());
        if(isSdk) {
            addBaseJson("project_id", bartonInitConfig.getProjectId());
            addBaseJson("client_id", bartonInitConfig.getClientId());
        }
        addPropertiesJson("google_id", "0");
        addPropertiesJson("game_id", bartonInitConfig.getGameId());

        addPropertiesJson("phone_model", DeviceInfo.getInstance().getPhoneModel());// 设备型号
        addPropertiesJson("phone_maker", DeviceInfo.getInstance().getPhoneMaker());// 设备制造商
        addPropertiesJson("os_name", "Android");// 操作系统类型
        addPropertiesJson("os_version", DeviceInfo.getInstance().getOsVersion());// 操作系统版本
        // sdk_track_id is one random int fixed for the life of this instance, unlike the per-event
        // uuid added in generatePropertiesJson.
        int rand = new SecureRandom().nextInt();
        addPropertiesJson("sdk_track_id", rand);
        addPropertiesJson("imei", DeviceInfo.getInstance().getIMEI());
        addPropertiesJson("uuid", DeviceInfo.getInstance().getLocalUUID());
        addPropertiesJson("api_version", DeviceInfo.getInstance().getApiLevel());
        addPropertiesJson("android_id", DeviceInfo.getInstance().getAndroidId());
        addDeviceId();
        GASDKLog.d("initGAJson success " + bartonInitConfig.toString());

    }

    /**
     * Synchronized on this instance, as are addBaseJson, getProperties and getBase. This keeps the
     * device-id lookup's writes from interleaving with the copies taken for an event.
     */
    private synchronized void addPropertiesJson(String key, Object value){
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the device id on a new single-thread executor so the constructor does not wait for
     * it. If the lookup returns null or an empty string, both placeholders stay "0".
     */
    private void addDeviceId(){
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String deviceId = DeviceInfo.getInstance().getDeviceId();
                if(!TextUtils.isEmpty(deviceId)) {
                    addBaseJson("device_id", deviceId);
                    addPropertiesJson("google_id", DeviceInfo.getInstance().getGoogleIdV2());
                }
            }
        });
    }

    private synchronized void addBaseJson(String key, Object value){
        try {
            base.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看当前进程是否为主进程
     *
     * @return  true 是， false 不是
     */
    @Override
    public boolean isMainProcess() {
        return NetworkUtil.isMainProcess(mContext, NetworkUtil.getMainProcessName(mContext));
    }

    /**
     * stop track thread
     */
    @Override
    public void stopTrackTaskThread() {
        // Only flags the current runnable to stop; resumeTrackTaskThread starts a new runnable
        // rather than restarting this one.
        mTrackTaskManagerThread.setStop(true);
    }

    /**
     * resume track thread
     */
    @Override
    public void resumeTrackTaskThread() {
        // Replaces the field, so a later stopTrackTaskThread flags only this newest runnable.
        mTrackTaskManagerThread = new TrackTaskManagerThread();
        new Thread(mTrackTaskManagerThread).start();
    }

    /**
     * 获得预设的最大缓存日志条数
     */
    @Override
    public long getMaxCacheSize() {
        return mMaxCacheSize;
    }

    /**
     * 设置最大缓存日志条数.
     */
    @Override
    public void setMaxCacheLogItems(long maxCacheSize) {

        // Non-positive values are ignored, and because of Math.max so is any value below the
        // current one. For example, passing 1000 keeps 33554432, while passing 50000000 raises the
        // limit to 50000000.
        if (maxCacheSize > 0) {
            mMaxCacheSize = Math.max(mMaxCacheSize, maxCacheSize);
        }
    }

    @Override
    public void deleteAll() {
        if (this.mMessages != null) {
            this.mMessages.deleteAll();
        }
    }

    @Override
    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * The formatted JSON goes to AnalyticsMessages, which stores it in the database and posts a
     * flush to its worker.
     */
    private void postEvent(JSONObject baseJson, JSONObject lib, JSONObject properties) {
        GAJsonFromatManager formatAndSendJson = new GAJsonFromatManager.Builder().withBaseFieldJson(baseJson)
                .withLibJson(lib).withPropertiesJson(properties).build();
        mMessages.enqueueEventMessage(formatAndSendJson.genarateSendJson());
    }

    /**
     * Works on a copy of the base template, so per-event fields never leak into the shared one.
     * optString returns an empty string both for a missing key and for the "" set by
     * notifyParamsChange, and either case falls back to GASDKFactory.config. Any JSONException
     * drops all fields and returns an empty object.
     */
    private JSONObject generateBaseJson(EventType eventType, String eventName){
        JSONObject json;
        try {
            json = getBase();
            json.put("event_time",System.currentTimeMillis());
            json.put("type",eventType.getEventType());
            json.put("user_id",mUserId);
            json.put("event",eventName);
            if (json.optString("client_id").isEmpty()) {
                json.put("client_id", GASDKFactory.config.getClientId());
            }
            if (json.optString("project_id").isEmpty()) {
                json.put("project_id", GASDKFactory.config.getProjectId());
            }
        } catch (JSONException e) {
            json = new JSONObject();
            e.printStackTrace();
        }

        return json;
    }

    private JSONObject generateLibJson(){
        //静态参数
        JSONObject json;
        try {
            json = getLib();
            json.put("lib_type","JAVA");//SDK类型
            json.put("lib_version",SDK_VERSION);//SDK版本
        } catch (JSONException e) {
            json = new JSONObject();
            e.printStackTrace();
        }

        return json;
    }

    /**
     * For non-profile events the result starts from a copy of the device properties. It then gets
     * the configuration's properties with proj_ prefixes, plus a fresh carrier, network type and
     * hyphen-free uuid for this event. For PROFILE events it starts empty and takes ga_ppt_url
     * plus the configuration's properties without prefixes. In both branches the caller's
     * properties are merged into the result last.
     */
    private JSONObject generatePropertiesJson(EventType eventType, JSONObject properties){
        //properties:包含其他非必传参数
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONObject initGjson = bartonInitConfig.getPropertiesJson();
            if (!eventType.equals(EventType.PROFILE)) {
                jsonObject = getProperties();
                Utils.mergeJSONObject(addPrefix(initGjson), jsonObject);
                //前台参数
                //手机运营商
                jsonObject.put("phone_carrier", DeviceInfo.getInstance().getCarrier());
                //当前联网方式
                jsonObject.put("network", DeviceInfo.getInstance().getNetworkType());
                //每个事件随机生成的 uuid
                jsonObject.put("uuid",UUID.randomUUID().toString().replace("-",""));

                if(GASDKFactory.config !=null) {
                    jsonObject.put("proj_project_id", GASDKFactory.config.getProjectId());
                    jsonObject.put("proj_client_id", GASDKFactory.config.getClientId());
                }

                //properties 以及 extract 参数 ，动态，track相关的事件埋点传入的参数
                if (properties != null) {
                    // Reassigning the parameter leaves the caller's object unchanged; only the
                    // prefixed copy is merged below.
                    properties = addPrefix(properties);
                }
            } else {
                //profile 传入的GAConfiguration参数
                jsonObject.put("ga_ppt_url", bartonInitConfig.getBaseUrl().getBaseUrl());
                Utils.mergeJSONObject(initGjson, jsonObject);
            }


            if (properties != null) {
                Utils.mergeJSONObject(properties, jsonObject);
            }
        } catch (JSONException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns a new object in which every key not starting with sdk_ or bi_ gets a proj_ prefix,
     * so level becomes proj_level while bi_channel stays as it is. Each value is stored as its
     * string form, so a number 5 becomes "5".
     */
    private JSONObject addPrefix(JSONObject jsonObject) throws JSONException {

        JSONObject rebuildObj = new JSONObject();

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = jsonObject.getString(key);

            if (!key.startsWith("sdk_") && !key.startsWith("bi_")) {
                key = "proj_".concat(key);
            }
            rebuildObj.put(key,value);
        }

        return rebuildObj;
    }
    /**
     * params must not be null, because toJSONObject is called on it outside any try block.
     */
    private void trackEvent(EventType eventType,String eventName,ParamsBuilder params){
        trackEvent(eventType,eventName,params.toJSONObject());
    }
    /**
     * Builds properties first, then the base and lib parts, then posts all three. Any exception is
     * printed and the event is dropped.
     */
    private void trackEvent(EventType eventType,String eventName,JSONObject properties) {
        try {
            JSONObject propertiesJson = generatePropertiesJson(eventType,properties);
            JSONObject baseJson = generateBaseJson(eventType,eventName);
            JSONObject libJson = generateLibJson();
            postEvent(baseJson,libJson,propertiesJson);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deep copy made by serialising and reparsing, taken under the same lock as the writers so it
     * is consistent.
     */
    private synchronized JSONObject getProperties() throws JSONException {

        return new JSONObject(properties.toString());
    }

    private synchronized JSONObject getBase() throws JSONException {
        return new JSONObject(base.toString());
    }

    /**
     * Not synchronized, since lib is only read after construction. Each call returns a fresh copy
     * that generateLibJson then fills.
     */
    private JSONObject getLib() throws JSONException {
        return new JSONObject(lib.toString());
    }

    /**
     * Records a TRACK event. The JSON is built only when the track task manager runs this
     * Runnable, so event_time reflects that moment rather than the call.
     */
    @Override
    public void track(final String event, final ParamsBuilder params) {

        mTrackTaskManager.addTrackEventTask(new Runnable() {
            @Override
            public void run() {
                trackEvent(EventType.TRACK, event, params);
            }
        });
    }
    /**
     * 记录自定义事件。
     *
     * @param   event 要跟踪的事件的名称
     * @param   params  事件的属性
     */
    @Override
    public void track(final EventType eventType, final String event, final ParamsBuilder params) {

        // Same as the two-argument form but lets the caller choose the event type. Passing PROFILE
        // switches generatePropertiesJson to its profile branch.
        mTrackTaskManager.addTrackEventTask(new Runnable() {
            @Override
            public void run() {
                trackEvent(eventType,event, params);
            }
        });
    }

    @Override
    public void profileTrack(final ProfileType profileType, final ParamsBuilder params) {

        // Uses the profile type's event type as the event name and always takes the PROFILE branch
        // for properties.
        mTrackTaskManager.addTrackEventTask(new Runnable() {
            @Override
            public void run() {
                trackEvent(EventType.PROFILE,profileType.getEventType(), params);
            }
        });
    }

}
