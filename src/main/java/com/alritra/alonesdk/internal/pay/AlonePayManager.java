/*
 * Checks a payment request against the logged-in user and runs the purchase as an RxJava
 * Observable; the blocking work runs on the io scheduler and results are delivered on the main
 * thread. The pay flow may first fetch channel parameters from the third-party invoker. It then
 * places an order through AlonePayReqManager and hands the returned order to the invoker to pay. A
 * PayErrorInfo anywhere in a failure's cause chain triggers a server-side cancel. payNew skips the
 * order step and passes the request straight to the invoker, while consume only checks the user
 * before delegating the consume request.
 */
package com.alritra.alonesdk.internal.pay;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.invoker.SdkInvoker;
import com.alritra.alonesdk.internal.exception.AloneIllegalError;
import com.alritra.alonesdk.internal.exception.OrderError;
import com.alritra.alonesdk.internal.exception.PayErrorInfo;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlonePayManager {

    private AlonePayManager() {
    }

    /**
     * Holder class: the JVM creates INS once, when get() first touches CREATOR, so the singleton
     * is lazy and needs no locking.
     */
    private final static class CREATOR {
        private final static AlonePayManager INS = new AlonePayManager();
    }

    public static AlonePayManager get() {
        return CREATOR.INS;
    }

    public Observable<PayResult> pay(final PayReq payReq) {
        // A null request fails at once, before anything is scheduled; the remaining checks run
        // only when someone subscribes.
        if (payReq == null) return Observable.error(new AloneIllegalError("PayReq==null"));
        return Observable.create(new Observable.OnSubscribe<PayResult>() {
            @Override
            public void call(Subscriber<? super PayResult> subscriber) {
                try {
                    // A null or empty userId is rejected with the localized message stored under
                    // the key id_cannot_null.
                    if (TextUtils.isEmpty(payReq.userId)) {
                        subscriber.onError(new AloneIllegalError(AloneSdk.getConfigs().getLangContent().get("id_cannot_null")));
                        return;
                    }
                    // The request must belong to the current login: a logged-in uid of "u1"
                    // against a request userId of "u2" ends in the id_not_match error, and no
                    // order is placed.
                    if (TextUtils.equals(AloneLoginStatus.get().getUid(), payReq.userId)) {
                        SdkInvoker invoker = ThirdSDKManager.get().getInvoker();
                        Observable<HashMap<String, String>> payInfo = invoker.getPayInfo(payReq.payType);
                        HashMap<String, String> payInfoMap = null;
                        // Channel parameters are optional: if the invoker returns no Observable,
                        // payInfoMap stays null and order() starts from an empty map.
                        if (payInfo != null)
                            payInfoMap = payInfo.toBlocking().first();

                        // 获取渠道或计费点参数，加入到下单参数中
                        Result<OrderInfo> result
                                = AlonePayReqManager.get().order(payReq, payInfoMap).toBlocking().first();
                        // Payment starts only when the server reports success and returns order
                        // data. Otherwise OrderError carries both the result and the channel map,
                        // which order() has already filled in place with the request fields.
                        OrderInfo orderInfo = result.getData();
                        if (result.isOk() && orderInfo != null)
                            subscriber.onNext(
                                    invoker.payByType(payReq.payType, orderInfo).toBlocking().first()
                            );
                        else subscriber.onError(new OrderError(result, payInfoMap));
                    } else
                        subscriber.onError(new AloneIllegalError(AloneSdk.getConfigs().getLangContent().get("id_not_match")));
                } catch (Exception e) {
                    // Any exception from the blocking calls lands here as onError, including
                    // first() on an Observable that ends without an item.
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Cancellation covers errors that are a PayErrorInfo or wrap one. The loop
                        // walks getCause() and stops at the first match by setting cause to null,
                        // so at most one cancel request is sent per failure.
                        if (e instanceof PayErrorInfo)
                            AlonePayReqManager.get().cancel((PayErrorInfo) e);
                        else {
                            Throwable cause = e.getCause();
                            while (cause != null) {
                                if (cause instanceof PayErrorInfo) {
                                    AlonePayReqManager.get().cancel((PayErrorInfo) cause);
                                    cause = null;
                                } else cause = cause.getCause();
                            }
                        }
                    }
                });
    }

    /**
     * Runs the same user checks as pay(), but the whole request goes to the invoker's
     * payByTypeNew, with no server order and no channel parameter lookup.
     */
    public Observable<PayResult> payNew(final PayReq payReq) {
        SDKLog.i("===pay====");
        if (payReq == null) return Observable.error(new AloneIllegalError("PayReq==null"));
        return Observable.create(new Observable.OnSubscribe<PayResult>() {
            @Override
            public void call(Subscriber<? super PayResult> subscriber) {
                try {
                    if (TextUtils.isEmpty(payReq.userId)) {
                        subscriber.onError(new AloneIllegalError(AloneSdk.getConfigs().getLangContent().get("id_cannot_null")));
                        return;
                    }
                    if (TextUtils.equals(AloneLoginStatus.get().getUid(), payReq.userId)) {
                        SdkInvoker invoker = ThirdSDKManager.get().getInvoker();
                        subscriber.onNext(
                                invoker.payByTypeNew(payReq.payType, payReq).toBlocking().first());
                    } else
                        subscriber.onError(new AloneIllegalError(AloneSdk.getConfigs().getLangContent().get("id_not_match")));
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (!(e instanceof PayErrorInfo)) {
                            Throwable cause = e.getCause();
                            while (cause != null) {
                                if (cause instanceof PayErrorInfo) {
                                    cause = null;
                                } else cause = cause.getCause();
                            }
                        }
                    }
                });
    }

    /**
     * The checks run at call time rather than on subscribe, returning a failed Observable for a
     * null request, an empty userId or a user mismatch; otherwise the call is delegated unchanged.
     */
    public Observable<Result<ConsumeInfo>> consume(PayReq req) {
        if (req == null) return Observable.error(new AloneIllegalError("PayReq==null"));
        if (TextUtils.isEmpty(req.userId))
            return Observable.error(new AloneIllegalError(AloneSdk.getConfigs().getLangContent().get("id_cannot_null")));
        if (!TextUtils.equals(AloneLoginStatus.get().getUid(), req.userId))
            return Observable.error(new AloneIllegalError(AloneSdk.getConfigs().getLangContent().get("id_not_match")));
        return AlonePayReqManager.get().consume(req);
    }


}
