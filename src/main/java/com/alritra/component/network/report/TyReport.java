/*
 * Sends analytics events as JSON to the report endpoint, together with any logs cached earlier as
 * files. One instance is created lazily through Holder, and its constructor reads reportConfig and
 * mContext. So setReportConfig and a non-null context must both be supplied before the first
 * newInstance call. reprot checks connectivity and hands the work to a cached thread pool, first
 * fetching the device id while it is still null. logReport builds the event JSON, gathers the
 * cached file contents and posts each entry. It deletes a cached file once its upload succeeds, or
 * is refused with a status below 500.
 */
package com.alritra.component.network.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.network.TyEasyHttp;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;
import com.alritra.component.network.utils.SDKLog;
import com.alritra.component.network.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

import retrofit2.HttpException;

public class TyReport {

    /**
     * Only the first context passed to newInstance is kept.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Context mContext;
    private static ReportConfig reportConfig;
    private final LogQueue logQueue;

    private TyReport() {
        // Changes the base URL of the shared TyEasyHttp default to the configured report URL.
        TyEasyHttp.getDefault().setBaseUrl(reportConfig.getUrl());
        DeviceInfo.getInstance().init(mContext);
        // Cached logs are read from a logCache folder inside the app cache directory, and
        // logReport lists this folder on every call.
        rootPath = mContext.getCacheDir().getAbsolutePath() + File.separator + "logCache/";
        logQueue = new LogQueue();
        SDKLog.debug(reportConfig.isDebug());
        executorService = Executors.newCachedThreadPool();
    }

    private String rootPath;
    /**
     * Written on a pool thread in reprot and read while each log is built, hence volatile.
     */
    private volatile String deviceId;
    /**
     * Working list of payloads for the current logReport call. It is replaced on every call, and
     * those calls are serialized by synchronized.
     */
    private List<String> newList;
    private final ExecutorService executorService;


    /**
     * The context is stored before Holder is first touched, because the Holder class, and with it
     * the constructor, is initialized only on first access.
     */
    public static TyReport newInstance(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        return Holder.singleton;
    }

    private static final class Holder {
        @SuppressLint("StaticFieldLeak")
        private static final TyReport singleton = new TyReport();
    }

    public static void setReportConfig(ReportConfig reportConfig) {
        TyReport.reportConfig = reportConfig;
    }

    public static ReportConfig getReportConfig() {
        return reportConfig;
    }


    public synchronized void reprot(final String eventId, final JSONObject eventParams) {
        if (!Utils.isNetworkAvailable(mContext)) {
            SDKLog.i("Network connection failed, please check the network ");
            return;
        }
        try {
            if (executorService != null) {
                // While the device id is unknown, the task fetches it before logging, so the log
                // built next can carry it.
                if (deviceId == null) {
                    executorService.execute(() -> {
                        deviceId = DeviceInfo.getInstance().getDeviceId();
                        logReport(eventId, eventParams);
                    });
                }else{
                    executorService.execute(() -> logReport(eventId, eventParams));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> listFactory() {
        return new ArrayList<>();
    }

    /**
     * Synchronized, so pool tasks run their collection steps one at a time.
     */
    private synchronized void logReport(final String eventId, final JSONObject eventParams) {
        newList = listFactory();
        // The cached file of each log read below, deleted once that log's upload has been answered.
        final HashMap<String, String> cachedPaths = new HashMap<>();
        // The list is queued before it is filled. put blocks while the queue already holds 20
        // lists, and the completion step of the send stream polls one list back out.
        logQueue.produce(newList);
        //生成json
        newList.add(buildBiLogJson(eventParams, eventId));
        // This stream has no scheduler, so it runs to the end on the calling thread before the
        // send stream below is built. A missing folder emits nothing and leaves newList holding
        // only the new event.
        Flowable.just(new File(rootPath))
                .filter(file -> file.exists() && file.isDirectory()).map(File::listFiles)
                .flatMap(Flowable::fromArray).map(file -> {
            String content = FileUtil.readFile2String(file);
            // Keyed by file content, so when two files hold the same text only the last path read
            // is kept. The new event has no entry here.
            cachedPaths.put(content, file.getAbsolutePath());
            newList.add(content);
            return newList;
        }).subscribe(list -> newList = list);


        // Entries are emitted on the pool, and empty strings are dropped, such as the empty result
        // of a failed buildBiLogJson.
        Flowable.just(newList)
                .filter(list -> list != null && list.size() > 0)
                .flatMap(Flowable::fromIterable)
                .filter(event -> !TextUtils.isEmpty(event))
                .subscribeOn(Schedulers.from(executorService)) //执行动作的线程
                .observeOn(Schedulers.from(executorService))  // 观察者的线程
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String log) {
                        final String cachedPath = cachedPaths.get(log);
                        try {
                            // Each upload runs as its own pool task, so several uploads can be in
                            // flight at once and finish in any order.
                            executorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SDKLog.i("=========> report log " + log);
                                    TyEasyHttp.getDefault().post("/api/bilog5/report")
                                            .hearder("ty_domain", "ty_report")
                                            .upJson(log)
                                            .excute(new SimpleResponse<String>() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    SDKLog.i("report log success：" + response);
                                                    // A null path marks the new event, which has no
                                                    // cache file to delete.
                                                    if (cachedPath != null) {
                                                        FileUtil.deleteFile(cachedPath);
                                                    }
                                                }

                                                @Override
                                                public void onError(ApiException e) {
                                                    SDKLog.i("report log failed: " + e.toString());
                                                    // A refused log (4xx) is dropped too; one not taken stays cached.
                                                    if (cachedPath != null && e.getCause() instanceof HttpException
                                                            && ((HttpException) e.getCause()).code() < 500) {
                                                        FileUtil.deleteFile(cachedPath);
                                                    }
                                                }

                                                @Override
                                                public void onCompleted() {
                                                    super.onCompleted();
                                                }
                                            });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, throwable -> {
                }, () -> executorService.execute(logQueue::consume));

    }

    public class LogQueue {
        /**
         * Bounded to 20 lists: produce waits in put while the queue is full, and consume returns
         * null instead of waiting when it is empty.
         */
        BlockingQueue<List> queue = new LinkedBlockingQueue(20);

        void produce(List list) {
            try {
                queue.put(list);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        List consume() {
            List first = null;
            try {
                first = queue.poll();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return first;
        }
    }


    private String buildBiLogJson(JSONObject eventParams, final String eventId) {
        try {

            // Gson's JsonParser re-parses the org.json text, so the event parameters nest as an
            // object in the output rather than as an escaped string. A null eventParams throws
            // here, and the method then returns an empty string.
            HashMap<String, Object> gatherInfos = gatherInfosJson(new HashMap<>(), eventId);
            gatherInfos.put("event_params", (JsonObject) new JsonParser().parse(eventParams.toString()));
            Gson gson = new Gson();
            String reportLog = gson.toJson(gatherInfos);
            SDKLog.i("reprot log string ==> " + reportLog);
            return reportLog;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private HashMap<String, Object> gatherInfosJson(HashMap<String, Object> map, String eventId) {
        try {
            // Any failure in this block is caught and an empty map is returned, so the log then
            // carries only event_params. One example is a non-numeric eventId rejected by
            // Integer.valueOf.
            map.put("cloud_id", Integer.valueOf(reportConfig.getCloudId()));
            map.put("rec_type", "1");
            map.put("event_time", System.currentTimeMillis()); // 事件时间
            map.put("rec_id", "0"); // client 默认为0
            map.put("receive_time", "0"); // client 默认为0
            map.put("event_id", Integer.valueOf(eventId)); // 事件ID
            map.put("user_id", Long.valueOf(reportConfig.getUserId()));  //用户ID
            map.put("game_id", Integer.valueOf(reportConfig.getGameId()));  //游戏ID
            map.put("client_id", reportConfig.getClientId()); //客户端ID
            map.put("device_id", deviceId);  //设备ID
            map.put("ip_putr", DeviceInfo.getInstance().getHostIp()); //ip地址
            map.put("network_type", DeviceInfo.getInstance().getNetworkType());  // 网络类型
            map.put("phone_maker", DeviceInfo.getInstance().getPhoneMaker());   //手机制造厂商
            map.put("phone_model", DeviceInfo.getInstance().getPhoneModel());  // 手机型号
            map.put("phone_carrier", "");   // 运营商信息
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.e(e.toString());
            return new HashMap<>();
        }
    }


}
