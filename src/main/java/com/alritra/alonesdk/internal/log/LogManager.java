/*
 * Builds BI event records from a fixed header of device, game and user fields plus event-specific
 * values, and either appends them to a local log through BiLog or POSTs them to the BI server.
 * init must run first: it sets the log directory, starts BiLog and creates the Retrofit service
 * that every network path uses. report sends a tab-separated line, reportJson a JSON object with
 * the values as numbered params, and reportJsonString a JSON object whose params come from a
 * caller's JSON text plus device details. Each chain does its work on an RxJava background
 * scheduler and logs results or errors on the main thread.
 */
package com.alritra.alonesdk.internal.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.config.DeviceConfig;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.log.local.BiLog;
import com.alritra.alonesdk.internal.log.network.LogNetService;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 根据uid上报
 */

public class LogManager implements BiLogger {

    /**
     * Used both as the Retrofit base URL in init and as the server whenever the package config
     * gives none.
     */
    private static final String DEFAULT_BI_SERVER = "https://bilog.example/";

    /**
     * Holder class: the JVM creates INS only when get first touches CREATOR, and class
     * initialization makes that creation happen once even across threads.
     */
    private static final class CREATOR {
        private static LogManager INS = new LogManager();
    }

    public static LogManager get() {
        return LogManager.CREATOR.INS;
    }

    /**
     * Null until init runs; all three senders dereference it in their POST step, so a call before
     * init ends in the subscriber's onError.
     */
    private LogNetService feedService = null;
    /**
     * Directory under the app's internal files dir, set by init; getLogDir returns null before
     * that.
     */
    private String logDir;

    private LogManager() {
    }

    //sdk 初始化的时候调用，不然log无效
    public void init() {
        // Configs.ctx() must already hold a context here, since the path is built from its files
        // directory.
        logDir = Configs.ctx().getFilesDir() + File.separator + "sdklog";
        BiLog.get().init(logDir);
        feedService = ApiUtil.getRetrofit(true, DEFAULT_BI_SERVER).create(LogNetService.class);

    }

    public String getLogDir() {
        return logDir;
    }

    /**
     * Drops the current service and rebuilds it through init, which also re-runs BiLog's init with
     * the same directory path.
     */
    public void refreshApi() {
        feedService = null;
        init();
    }

    @Override
    public DeviceConfig getDeviceConfig() {
        return Configs.device();
    }

    @Override
    public void report(final String eventId, final String... extras) {
        // The varargs become a fixed-size list view; the other overload copies it when the line is
        // built.
        report(eventId, Arrays.asList(extras));
    }

    @Override
    public void report(final String eventId, final List<String> extras) {
        SDKLog.i("---isBiLogEnable:---" + AloneSdk.getConfigs().isBiLogEnable());
        // The record is built on the io scheduler from a copy of extras, not on the caller's
        // thread.
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(buildBiLog(new ArrayList<>(extras), eventId));
            }
        });
        // RetryWithDelay sits on the POST, so a failed send is made again with the same line.
        observable.subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(String biLog) {

                        // The server is read on every send, so a config change applies to the next
                        // record; an empty value falls back to the default, and a value without a
                        // trailing slash gets one before api/bilog5/text is appended.
                        String biLogServer = Configs.pkg().getBiLogServer();
                        if(TextUtils.isEmpty(biLogServer)){
                            biLogServer = DEFAULT_BI_SERVER;
                        }
                        if (!biLogServer.endsWith("/")) {
                            biLogServer = biLogServer + "/";
                        }
                        SDKLog.i("report bi log : " + biLog);
                        // The line goes out as a text/plain body, one tab-separated record ending
                        // in a newline.
                        RequestBody rbody = RequestBody.create(MediaType.parse("text/plain"), biLog);
                        return feedService.plainPost(biLogServer + "api/bilog5/text", rbody)
                                .retryWhen(new RetryWithDelay(10, 10 * 1000));
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when building fails or when every retry of the POST has failed;
                        // the error is only logged and the record is not kept.
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        try {
                            // string() reads and closes the body, so the response can be read only
                            // once.
                            SDKLog.i("reportLog result : " + result.string());
                        } catch (IOException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                });

    }

    @Override
    public void write(final String eventId, final String... extras) {
        // Empty or null varargs become a null list, which gatherInfos turns into no extra fields;
        // otherwise a mutable copy is passed.
        if (extras != null && extras.length > 0) {
            write(eventId, new ArrayList<>(Arrays.asList(extras)));
        } else {
            write(eventId, (List<String>) null);
        }
    }

    @Override
    public void write(final String eventId, final List<String> extras) {
        // In RxJava 1 the subscribeOn nearest the source decides where emission starts, so
        // building the line and the call to BiLog.log run on the new thread rather than on io.
        Observable.just(extras)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<List<String>, String>() {
                    @Override
                    public String call(List<String> entities) {
                        return buildBiLog(entities, eventId);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // BiLog.log returns an observable, and each value it emits is passed to
                        // moveLog as its date argument.
                        return BiLog.get().log(s);
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String date) {
                        // Whatever moveLog returns reaches onNext below, which ignores it; the
                        // subscriber only logs errors.
                        return BiLog.get().moveLog(date);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(String result) {

                    }
                });

    }

    /**
     * Joins the header and extras into one tab-separated line: empty or null fields become "0",
     * tabs inside a field become commas so they cannot split it, the trailing separator is cut and
     * a newline ends the record. gatherInfos always adds fifteen header fields, so lastIndexOf
     * always finds a tab; e.g. extras ["a", "", "b\tc"] end the line with a\t0\tb,c\n.
     */
    private String buildBiLog(List<String> fields, String eventId) {
        List<String> ret = new ArrayList<>();
        gatherInfos(ret, eventId, fields);
        StringBuilder builder = new StringBuilder();
        for (String field : ret) {
            if (TextUtils.isEmpty(field)) {
                field = "0";
            }
            field = field.replaceAll("\t", ",");
            builder.append(field);
            builder.append('\t');
        }
        int delIndex = builder.lastIndexOf("\t");
        builder.delete(delIndex, builder.length());
        builder.append('\n');
        return builder.toString();
    }

    /**
     * Sets the column order of the text format: fifteen header values first, then at most ten
     * extras. The line carries no keys, so a column is known only by its position and this order
     * must stay as written.
     */
    private void gatherInfos(List<String> ret, String eventId, List<String> extras) {

        ret.add(Configs.string().getCloudId());//cloud id
        ret.add("1");//rectype 1:client
        ret.add(String.valueOf(System.currentTimeMillis()));//事件发生客户端时间
        ret.add("0");//接受时间
        ret.add("0");//跟服务端要
        ret.add(eventId);//事件id
        ret.add(AloneLoginStatus.get().getUid());//用户id
        ret.add(Configs.string().getGameId());//游戏id
        ret.add(Configs.pkg().getClientId());//clientid int64
        ret.add(Configs.device().getMDeviceId());//设备id
        ret.add("#IP");//ip
        ret.add(String.valueOf(Util.getNetworkType4BiLog(Configs.ctx())));//网络类型
        ret.add(Configs.device().getPhoneMaker());
        ret.add(Configs.device().getDeviceName());
        ret.add(Configs.device().getPhoneType());
        // A null list counts as no extras; more than ten are cut to the first ten, e.g. twelve
        // extras keep indexes 0 to 9, so a line has at most 25 fields.
        if (extras == null) {
            extras = new ArrayList<>();
        }
        if (extras.size() > 10) {
            ret.addAll(extras.subList(0, 10));
        } else {
            ret.addAll(extras);
        }
    }


    @Override
    public void reportJson(final String eventId, final String... extras) {

        SDKLog.i("---isBiLogEnable:---" + AloneSdk.getConfigs().isBiLogEnable());
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Unlike report, extras are not capped at ten here; every value becomes a numbered
                // param in buildBiLogJson.
                subscriber.onNext(buildBiLogJson(new ArrayList<>(Arrays.asList(extras)), eventId));
            }
        });
        observable.subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(String biLog) {
                        String biLogServer = Configs.pkg().getBiLogServer();
                        if(TextUtils.isEmpty(biLogServer)){
                            biLogServer = DEFAULT_BI_SERVER;
                        }                        if (!biLogServer.endsWith("/")) {
                            biLogServer = biLogServer + "/";
                        }
                        SDKLog.i("report bi log : " + biLog);
                        RequestBody rbody = RequestBody.create(MediaType.parse("text/plain"), biLog);
                        // Same server resolution and retry policy as report, but the JSON record
                        // goes to the api/bilog5/report path.
                        return feedService.plainPost(biLogServer + "api/bilog5/report", rbody)
                                .retryWhen(new RetryWithDelay(10, 10 * 1000));
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        try {
                            SDKLog.i("reportLog result : " + result.string());
                        } catch (IOException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                });

    }

    /**
     * Unlike the other two senders, this chain has no retryWhen, so a failed POST goes straight to
     * onError with no second attempt.
     */
    @Override
    public void reportJsonString(final String eventId, final String jsonString) {
        SDKLog.i("---json:--- eventId = "+eventId+" msg = "+jsonString);
        SDKLog.i("---isBiLogEnable:---" + AloneSdk.getConfigs().isBiLogEnable());
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(buildBiLogJsonString(jsonString, eventId));
                // onCompleted lets the chain finish after its one record, and unsubscribeOn moves
                // the resulting unsubscription onto the io scheduler.
                subscriber.onCompleted();
            }
        });
        observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(String biLog) {
                        String biLogServer = Configs.pkg().getBiLogServer();
                        if(TextUtils.isEmpty(biLogServer)){
                            biLogServer = DEFAULT_BI_SERVER;
                        }
                        if (!biLogServer.endsWith("/")) {
                            biLogServer = biLogServer + "/";
                        }
                        SDKLog.i("report bi log : " + biLog);
                        RequestBody rbody = RequestBody.create(MediaType.parse("text/plain"), biLog);
                        return feedService.plainPost(biLogServer + "api/bilog5/report", rbody);
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        try {
                            SDKLog.i("reportLog result : " + result.string());
                        } catch (IOException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                });

    }

    /**
     * Retry policy for retryWhen: each error from the POST raises retryCount, and while it stays
     * within maxRetries the handler waits retryDelayMillis and resubscribes; past that the error
     * is passed on. With (10, 10000), failures 1 to 10 each wait ten seconds, and the eleventh
     * sets retryCount to 11 and ends the chain, so one record gets at most eleven POSTs.
     */
    class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

        private int maxRetries;

        private int retryDelayMillis;

        /**
         * Kept on the instance; report and reportJson create a new instance for each call, so it
         * counts the failures of a single record.
         */
        private int retryCount;

        public RetryWithDelay(int maxRetries, int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> attempts) {
            return attempts
                    .flatMap(new Func1<Throwable, Observable<?>>() {
                        @Override
                        public Observable<?> call(Throwable throwable) {
                            if (++retryCount <= maxRetries) {
                                SDKLog.i("get error, it will try after " + retryDelayMillis
                                        + " millisecond, retry count " + retryCount);
                                // The timer's single emission is what tells retryWhen to
                                // resubscribe to the POST.
                                return Observable.timer(retryDelayMillis,
                                        TimeUnit.MILLISECONDS);
                            }
                            // Emitting an error from the handler makes retryWhen end with that
                            // error instead of retrying.
                            return Observable.error(throwable);
                        }
                    });
        }
    }

    /**
     * Parses a flat JSON object into string keys and values; text Gson rejects with
     * JsonSyntaxException is caught and gives null instead of throwing.
     */
    private static HashMap<String, String> json2map(String jsonStr) {
        HashMap<String, String> map = null;
        try {
            Gson gson = new Gson();
            map = gson.fromJson(jsonStr, new TypeToken<HashMap<String, String>>() { }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Builds reportJsonString's record: the caller's JSON object becomes event_params after
     * gatherInfosJsonString adds device details to it, and a typushid key sets log_type to 101 in
     * the top-level map. Empty input keeps an empty param map, so event_params then holds only the
     * device details.
     */
    private String buildBiLogJsonString(String fields, String eventId) {

        HashMap<String, Object> biLogMap = new HashMap<>();
        HashMap<String, String> paramMap = new HashMap<>();
        Gson gson = new Gson();

        if (!TextUtils.isEmpty(fields)) {
            paramMap = json2map(fields);
            if (paramMap.containsKey("typushid")){
                biLogMap.put("log_type","101");
            }
        }

        gatherInfosJsonString(biLogMap, eventId, paramMap);

        biLogMap.put("event_params", paramMap);
        return gson.toJson(biLogMap);
    }

    /**
     * One try covers every put, so an exception, for example Integer.valueOf on a non-numeric id,
     * skips the remaining keys while the maps are still serialized with what was already put.
     */
    private void gatherInfosJsonString(HashMap<String, Object> biLogMap, String eventId, HashMap<String, String> paramMap) {
        try {
            String uid = AloneLoginStatus.get().getUid();
            // With no current uid, this thread blocks until the last stored login is read; its id
            // is used if one exists, else 0, so an install with no stored login sends user_id 0.
            if (TextUtils.isEmpty(uid)){
                // 未登录时使用上次登录的账号id
                AloneLoginDataWrapper wrapper = AloneLoginDataManager.get().getLast().toBlocking().first();
                if (!wrapper.equals(AloneLoginDataWrapper.EMPTY)) {
                    uid = wrapper.getId();
                }else {
                    uid = "0";
                }

            }

            // Empty cloud and game ids are sent as 0; non-empty ones must parse as int, and the
            // uid as long.
            biLogMap.put("cloud_id", Integer.valueOf(TextUtils.isEmpty(Configs.string().getCloudId()) ? "0" : Configs.string().getCloudId()));//cloud id
            biLogMap.put("rec_type", "1");//rectype 1:client
            biLogMap.put("event_time", System.currentTimeMillis());//事件发生客户端时间
            biLogMap.put("rec_id", "0");//跟服务端要
            biLogMap.put("receive_time", "0");//接受时间
            biLogMap.put("event_id", Integer.valueOf(eventId));//事件id
            biLogMap.put("user_id", Long.valueOf(uid));//用户id
            biLogMap.put("game_id", Integer.valueOf(!TextUtils.isEmpty(Configs.string().getGameId()) ? Configs.string().getGameId() : "0"));//游戏id
            biLogMap.put("client_id", Configs.pkg().getClientId());//clientid int64
            biLogMap.put("device_id", Configs.device().getMDeviceId());//设备id
            biLogMap.put("ip_putr", "#IP");//ip
            biLogMap.put("network_type", String.valueOf(Util.getNetworkType4BiLog(Configs.ctx())));//网络类型
            biLogMap.put("phone_maker", Configs.device().getPhoneMaker());
            biLogMap.put("phone_model", Configs.device().getDeviceName());
            biLogMap.put("phone_carrier", Configs.device().getPhoneType());

            // These keys overwrite any same-named keys from the caller's JSON, since they are put
            // after parsing.
            paramMap.put("country", Util.getCountry());
            paramMap.put("language", Util.getLanguage(Configs.ctx(), "firebasepush"));
            paramMap.put("timeZone", Util.getCurrentTimeZone());
            paramMap.put("deviceName", Configs.device().getDeviceName());
            paramMap.put("androidId", Configs.device().getAndroidId());
            paramMap.put("mac", Configs.device().getMac());
            paramMap.put("buildName", Configs.device().getBuidName());
            paramMap.put("buildNumber", Configs.string().getBuildNumber());
            paramMap.put("hardwareName", Configs.device().getHardwareName());
            paramMap.put("osVersion", Configs.device().getOsVersion());
            paramMap.put("osName", Configs.device().getOsName());
            paramMap.put("apiLevel", Configs.device().getApiLevel());
            paramMap.put("appVersionName", Configs.device().getVersionName());
            paramMap.put("appVersionCode", Configs.device().getVersionCode());
            paramMap.put("trackId", Configs.device().getTrackId());
            paramMap.put("originalDeviceId", Configs.device().getOriginalDeviceId());
            paramMap.put("sdkVersion", "1.1.6_1130_release");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds reportJson's record: the header from gatherInfosJson plus each extra under param0,
     * param1 and so on by list position, with empty values sent as 0; e.g. ["x", ""] gives
     * event_params {"param0":"x","param1":"0"}.
     */
    private String buildBiLogJson(List<String> fields, String eventId) {

        HashMap<String, Object> biLogMap = new HashMap<>();
        HashMap<String, String> paramMap = new HashMap<>();
        Gson gson = new Gson();
        gatherInfosJson(biLogMap, eventId, fields);
        for (int i = 0; i < fields.size(); i++) {
            String key = "param" + i;
            String value = fields.get(i);
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            paramMap.put(key, value);
        }

        biLogMap.put("event_params", paramMap);
        return gson.toJson(biLogMap);
    }

    /**
     * Same header keys and types as gatherInfosJsonString except user_id: an empty uid is sent as
     * 0 without looking up the last login, and no device details go into the params.
     */
    private void gatherInfosJson(HashMap<String, Object> biLogMap, String eventId, List<String> extras) {
        try {
            biLogMap.put("cloud_id", Integer.valueOf(TextUtils.isEmpty(Configs.string().getCloudId()) ? "0" : Configs.string().getCloudId()));//cloud id
            biLogMap.put("rec_type", "1");//rectype 1:client
            biLogMap.put("event_time", System.currentTimeMillis());//事件发生客户端时间
            biLogMap.put("rec_id", "0");//跟服务端要
            biLogMap.put("receive_time", "0");//接受时间
            biLogMap.put("event_id", Integer.valueOf(eventId));//事件id
            biLogMap.put("user_id", Long.valueOf(TextUtils.isEmpty(AloneLoginStatus.get().getUid()) ? "0" : AloneLoginStatus.get().getUid()));//用户id
            biLogMap.put("game_id", Integer.valueOf(!TextUtils.isEmpty(Configs.string().getGameId()) ? Configs.string().getGameId() : "0"));//游戏id
            biLogMap.put("client_id", Configs.pkg().getClientId());//clientid int64
            biLogMap.put("device_id", Configs.device().getMDeviceId());//设备id
            biLogMap.put("ip_putr", "#IP");//ip
            biLogMap.put("network_type", String.valueOf(Util.getNetworkType4BiLog(Configs.ctx())));//网络类型
            biLogMap.put("phone_maker", Configs.device().getPhoneMaker());
            biLogMap.put("phone_model", Configs.device().getDeviceName());
            biLogMap.put("phone_carrier", Configs.device().getPhoneType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
