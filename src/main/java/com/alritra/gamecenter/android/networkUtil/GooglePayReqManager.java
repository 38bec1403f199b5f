/*
 * Builds request parameters from SDK configuration and login state and sends them to the game
 * server for the Google Play payment flow: creating an order, querying billing records, and
 * reporting a purchase token. Each method returns a cold RxJava Observable that does nothing until
 * subscribed. On subscription it blocks an io-scheduler thread on the HTTP call and delivers the
 * outcome to the Android main thread. The single instance keeps no state of its own; every value
 * is read from Configs, AloneLoginStatus and ThirdSDKManager at the moment of subscription.
 */
package com.alritra.gamecenter.android.networkUtil;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.gamecenter.android.third.GooglePlay;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GooglePayReqManager {
    private GooglePayReqManager() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and with it INS, only on the first call
     * to get(), and class initialisation guarantees the instance is created once even across
     * threads.
     */
    private static final class CREATOR {
        private static final GooglePayReqManager INS = new GooglePayReqManager();
    }

    public static GooglePayReqManager get() {
        return CREATOR.INS;
    }

    /**
     * 调用自己服务器创建订单
     *
     */
    public Observable<Result<OrderInfo>> order(final HashMap<String, String> infos) {
        // Because Observable.create is cold, each subscription rebuilds the map and sends a new
        // order request.
        return Observable.create(new Observable.OnSubscribe<Result<OrderInfo>>() {
            @Override
            public void call(Subscriber<? super Result<OrderInfo>> subscriber) {
                try {
                    String url = Configs.pkg().getServer() +
                            "open/v5/pay/order";
                    HashMap<String, String> map;
                    // When infos is given, that same map object is filled in, so afterwards the
                    // caller's map also holds these common fields, and any caller keys with the
                    // same names are overwritten.
                    if (infos != null) {
                        map = infos;
                    } else {
                        map = new HashMap<>();
                    }
                    map.put("tyGameName", Configs.string().getSubGameName());
                    map.put("clientId", Configs.pkg().getClientId());
                    map.put("tySubGameName", Configs.string().getSubChannel());
                    map.put("tyChannelName", Configs.string().getMainChannel());
                    map.put("tyVersionName", Configs.device().getVersionName());
                    map.put("packageName", Configs.device().getPackageName());
                    map.put("authorCode", AloneLoginStatus.get().getAuthCode());
                    map.put("appId", Configs.pkg().getAppId());
                    map.put("cloudId", Configs.string().getCloudId());
                    // chargeType carries the backend's name for the Google Play pay type, as
                    // mapped by ThirdSDKManager from GooglePlay.payType.
                    map.put("chargeType", ThirdSDKManager.get().getBackendPayType(GooglePlay.payType));
                    SDKLog.i("====order:====");
                    // toBlocking().first() waits on the current io thread for the first emitted
                    // string; an error, or completion without an item, throws and is passed to
                    // onError below. The last argument, 3, fills the same slot that
                    // getGoogleBillings fills with its retryTimes.
                    String json = ApiHelper.get().getString(url, map, true,3).toBlocking().first();
                    // Result.parseOrderInfo turns the raw response into a Result<OrderInfo>; an
                    // exception while parsing also reaches onError.
                    subscriber.onNext(Result.parseOrderInfo(json));

                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queries the server's Google billing records, passing retryTimes straight to ApiHelper and
     * emitting the raw JSON string unparsed for the subscriber to interpret.
     */
    public Observable<String> getGoogleBillings(final int retryTimes) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = Configs.pkg().getServer() + "open/v4/pay/querygoogleBillings";
                HashMap<String, String> map = new HashMap<>();
                map.put("appId",  Configs.pkg().getAppId());
                map.put("clientId",  Configs.pkg().getClientId());
                map.put("packageName",  Configs.device().getPackageName());
                map.put("gameId", Configs.string().getGameId());
                map.put("cloudId", Configs.string().getCloudId());
                map.put("buildNumber", Configs.string().getBuildNumber());
                map.put("tyGameName", Configs.string().getSubGameName());
                map.put("tySubGameName", Configs.string().getSubChannel());
                map.put("tyChannelName", Configs.string().getMainChannel());
                map.put("tyVersionName", Configs.device().getVersionName());
                // The fixed values action=verify and isNew=1 are sent on every query.
                map.put("action", "verify");
                map.put("isNew", "1");
                try {
                    String json = ApiHelper.get().getString(url, map, true, retryTimes)
                            .toBlocking().first();
                    subscriber.onNext(json);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports a Google Play purchase to the server by its purchaseToken together with the
     * logged-in user's id, and emits the raw JSON response. It always passes 3 as ApiHelper's last
     * argument.
     */
    public Observable<String> payCallback(final String purchaseToken) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = Configs.pkg().getServer() + "open/vg/pay/googleiabv2/callback";
                HashMap<String, String> map = new HashMap<>();
                map.put("purchaseToken", purchaseToken);
                map.put("packageName",  Configs.device().getPackageName());
                map.put("appId",  Configs.pkg().getAppId());
                map.put("clientId",  Configs.pkg().getClientId());
                map.put("gameId", Configs.string().getGameId());
                map.put("cloudId", Configs.string().getCloudId());
                map.put("buildNumber", Configs.string().getBuildNumber());
                map.put("tyGameName", Configs.string().getSubGameName());
                map.put("tySubGameName", Configs.string().getSubChannel());
                map.put("tyChannelName", Configs.string().getMainChannel());
                map.put("tyVersionName", Configs.device().getVersionName());
                // The uid is read from AloneLoginStatus at subscription time, not when payCallback
                // is called.
                map.put("userId", AloneLoginStatus.get().getUid());

                try {
                    String json = ApiHelper.get().getString(url, map, true,3)
                            .toBlocking().first();
                    subscriber.onNext(json);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
