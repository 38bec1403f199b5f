/*
 * Builds the parameter maps for the server's order, consume and cancel endpoints and sends each
 * request through ApiHelper to a path under the configured server base. order and consume are cold
 * Observables: they block on the request inside the io scheduler and deliver the parsed Result on
 * the main thread. cancel, by contrast, sends its request as soon as it is called and only logs
 * the outcome. Every request combines fields from PayReq with app, client and version values from
 * Configs. consume also reports start, failure and success events through GASDKMnanger, using the
 * same product and order fields in each event.
 */
package com.alritra.alonesdk.internal.pay;

import com.calrivik.log.ebarton.EventType;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.PayErrorInfo;
import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlonePayReqManager {

    private AlonePayReqManager() {
    }

    /**
     * Lazily created singleton, using the same holder pattern as AlonePayManager.
     */
    private static final class CREATOR {
        private static final AlonePayReqManager INS = new AlonePayReqManager();
    }

    public static AlonePayReqManager get() {
        return CREATOR.INS;
    }

    /**
     * Sends an order request and emits one parsed Result<OrderInfo>. A failed server response
     * still arrives through onNext, so callers must check isOk(); network and parsing exceptions
     * arrive through onError.
     */
    public Observable<Result<OrderInfo>> order(
            final PayReq payReq,
            final HashMap<String, String> infos
    ) {
        return Observable.create(new Observable.OnSubscribe<Result<OrderInfo>>() {
            @Override
            public void call(Subscriber<? super Result<OrderInfo>> subscriber) {
                String orderUrl = Configs.pkg().getServer() + "open/v5/pay/order";
                // 获取渠道或计费点参数下单
                HashMap<String, String> pParam = infos;
                if (pParam == null)
                    pParam = new HashMap<>();
                pParam.put("userId", payReq.userId);
                pParam.put("prodId", payReq.prodId);
                pParam.put("chargeType", payReq.payType);
                pParam.put("appId", Configs.pkg().getAppId());
                pParam.put("tyGameName", Configs.string().getSubGameName());
                pParam.put("clientId", Configs.pkg().getClientId());
                pParam.put("tySubGameName", Configs.string().getSubChannel());
                pParam.put("tyChannelName", Configs.string().getMainChannel());
                pParam.put("tyVersionName", Configs.device().getVersionName());
                pParam.put("prodCount", payReq.prodCount);
                pParam.put("packageName", Configs.device().getPackageName());
                pParam.put("prodOrderId", payReq.cpOrderId);
                // Extras are added last and overwrite any standard key with the same name; for
                // example, an extras entry userId=x replaces payReq.userId in the request.
                if (payReq.extras != null && payReq.extras.size() > 0) {
                    pParam.putAll(payReq.extras);
                }
                try {
                    // The call blocks this io thread until the first response string arrives, and
                    // any failure in the request or in parsing goes to onError.
                    subscriber.onNext(Result.parseOrderInfo(
                            ApiHelper.get().getString(orderUrl, pParam, true).toBlocking().first()));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a consume-only request for the purchased product and emits the parsed
     * Result<ConsumeInfo>, even when that result is null or carries a failure code. The userId
     * sent to the server is the logged-in uid, while the analytics events report payReq.userId.
     */
    public Observable<Result<ConsumeInfo>> consume(final PayReq payReq) {
        return Observable.create(new Observable.OnSubscribe<Result<ConsumeInfo>>() {
            @Override
            public void call(Subscriber<? super Result<ConsumeInfo>> subscriber) {
                HashMap<String, String> pParam = new HashMap<>();
                pParam.put("prodId", payReq.prodId);
                pParam.put("prodCount", payReq.prodCount);
                pParam.put("prodOrderId", payReq.cpOrderId);
                pParam.put("userId", AloneLoginStatus.get().getUid());
                pParam.put("appId", Configs.pkg().getAppId());
                pParam.put("clientId", Configs.pkg().getClientId());
                pParam.put("gameId", Configs.string().getGameId());
                pParam.put("tyGameName", Configs.string().getSubGameName());
                pParam.put("tySubGameName", Configs.string().getSubChannel());
                pParam.put("tyVersionName", Configs.device().getVersionName());
                // The tracking id defaults to blank and is read from extras when present, so every
                // analytics event below carries the same value.
                String sdkOrderTrackID = "";
                if (payReq.extras != null && payReq.extras.containsKey("sdk_order_track_id")) {
                    sdkOrderTrackID = payReq.extras.get("sdk_order_track_id");
                }
                // When extras is non-empty, the map always ends up with an sdk_order_track_id key,
                // which is blank if extras lacked it: extras {a=1} yields a=1 plus a blank track
                // id. With null or empty extras, the key is not sent at all.
                if (payReq.extras != null && payReq.extras.size() > 0) {
                    pParam.putAll(payReq.extras);
                    if (!pParam.containsKey("sdk_order_track_id"))
                        pParam.put("sdk_order_track_id", sdkOrderTrackID);
                }
                // The start event is sent before the request, so a consume whose request throws
                // leaves a start event with no matching fail or succ event.
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_start", SDKParamsBuilder.newInstance()
                        .append("sdk_product_id", payReq.prodId)
                        .append("sdk_product_count", payReq.prodCount)
                        .append("sdk_product_price", payReq.price)
                        .append("sdk_game_order_id", payReq.cpOrderId)
                        .append("sdk_order_track_id", sdkOrderTrackID)
                        .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(payReq.payType))
                        .append("sdk_user_id", payReq.userId)
                        .append("sdk_event_type", "normal")

                );
                String orderUrl = Configs.pkg().getServer() + "open/v5/pay/consumeOnly";
                try {
                    String order = ApiHelper.get().getString(
                            orderUrl, pParam
                    ).toBlocking().first();
                    // A null parse result and a non-ok result are both reported as failure; only
                    // the non-null case can include the server's error code and message.
                    Result<ConsumeInfo> result = Result.fromJson(order, ConsumeInfo.class);
                    if (result == null || !result.isOk()) {//失败
                        if (result != null) {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_fail", SDKParamsBuilder.newInstance()
                                    .append("sdk_product_id", payReq.prodId)
                                    .append("sdk_product_count", payReq.prodCount)
                                    .append("sdk_product_price", payReq.price)
                                    .append("sdk_game_order_id", payReq.cpOrderId)
                                    .append("sdk_order_track_id", sdkOrderTrackID)
                                    .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(payReq.payType))
                                    .append("sdk_user_id", payReq.userId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_code", String.valueOf(result.getCode()))
                                    .append("sdk_error_msg", result.getInfo()));

                        } else {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_fail", SDKParamsBuilder.newInstance()
                                    .append("sdk_product_id", payReq.prodId)
                                    .append("sdk_product_count", payReq.prodCount)
                                    .append("sdk_product_price", payReq.price)
                                    .append("sdk_game_order_id", payReq.cpOrderId)
                                    .append("sdk_order_track_id", sdkOrderTrackID)
                                    .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(payReq.payType))
                                    .append("sdk_user_id", payReq.userId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", "result is null"));
                        }


                    } else {
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_diamond_consume_succ", SDKParamsBuilder.newInstance()
                                .append("sdk_product_id", payReq.prodId)
                                .append("sdk_product_count", payReq.prodCount)
                                .append("sdk_product_price", payReq.price)
                                .append("sdk_game_order_id", payReq.cpOrderId)
                                .append("sdk_order_track_id", sdkOrderTrackID)
                                .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(payReq.payType))
                                .append("sdk_user_id", payReq.userId)
                                .append("sdk_event_type", "normal"));
                    }
                    // The result is emitted whatever the outcome, including null, so subscribers
                    // must decide success themselves.
                    subscriber.onNext(result);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks the server to cancel the platform order named in the PayErrorInfo, sending its pay type
     * and reason along with the app id, client id and current uid. Nothing is returned: errors are
     * only logged, and a non-ok response is logged as a failed cancel.
     */
    public void cancel(final PayErrorInfo info) {
        String cancel = Configs.pkg().getServer() + "open/v5/pay/cancelorder";
        HashMap<String, String> pParam = new HashMap<>();
        pParam.put("payType", info.payType());
        pParam.put("errinfo", info.why());
        pParam.put("platformOrderId", info.orderId());
        pParam.put("appId", Configs.pkg().getAppId());
        pParam.put("clientId", Configs.pkg().getClientId());
        pParam.put("userId", AloneLoginStatus.get().getUid());
        ApiHelper.get().getString(cancel, pParam, true).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(String s) {
                // The body is parsed with Void data because only the ok flag and the info message
                // are read.
                Result<Void> result = Result.fromJson(s, Void.class);
                if (result.isOk())
                    SDKLog.i("cancel order : " + info.orderId() + " because : " + info.why() + " while pay by : " + info.payType());
                else SDKLog.i("cancel order failed : " + result.getInfo());
            }
        });
    }


}
