/*
 * Adapts an RxJava 1 Subscriber of Result<T> so that onStart, onError and onNext forward to the
 * abstract onStart1, onError1 and onNext1 hooks. The constructor reads T from the subclass's
 * generic superclass, so each subclass must bind T directly, for example new
 * TYResultSubscriber<LoginInfo>() { ... }. After onNext1 has handled a result whose T is
 * IdentityInfo or LoginInfo, onNext starts Google Play and Amazon purchase queries and submits the
 * Firebase push token when one exists.
 */
package com.alritra.alonesdk;

import android.content.Context;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.AlriTraClientID;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.alonesdk.internal.notify.TokenSubmit;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.ParameterizedType;

import rx.Subscriber;

public abstract class TYResultSubscriber<T> extends Subscriber<Result<T>> {

    /**
     * The concrete T found in the constructor; getEnventId compares it to decide whether onNext
     * runs the follow-up work.
     */
    private Class<T> clazz;

    private BiLogger biLogger;

    /**
     * getRealType runs here because getClass() already returns the runtime subclass, so T can be
     * read before any Rx callback fires.
     */
    public TYResultSubscriber() {
        biLogger = AloneSdk.getBiLogger();
        clazz = getRealType();
        SDKLog.i("============>" + clazz);
    }

    @Override
    public void onError(Throwable e) {
        onError1(e);
    }

    /**
     * Completion needs no action, because the work happens in onNext1 and onError1.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(Result<T> TResult) {
        // The subclass hook runs first and outside the try block, so an exception it throws
        // propagates, and the follow-up steps below do not run.
        onNext1(TResult);
        try {
            // A non-null result means T is IdentityInfo or LoginInfo. The Result content is not
            // inspected, so the follow-up runs for every such emission.
            if (getEnventId() != null) {
                //查询是否有未消耗商品
                AloneSdk.getAloneApi().thirdExtendWithCallback("googleplay", "{\"action\": \"ACTION_GOOGLEPLAY_QUERY_PURCHASE\"}", null);
                //查询amazon未消耗商品
                AloneSdk.getAloneApi().thirdExtendWithCallback("amazon", "{\"action\": \"ACTION_AMAZON_QUERY_PURCHASE\"}", null);

                // The push token is sent only when it is non-empty, tagged with the "project_id"
                // value from ThirdSDKManager and an empty string as the third argument.
                Context context=Configs.ctx();
                String pushToken=TYPushManager.get().getPushToken(context,AlriTraClientID.firebasepush);
                if (!TextUtils.isEmpty(pushToken)) {
                    TokenSubmit submit = new TokenSubmit();
                    String tag = ThirdSDKManager.getString("project_id");
                    submit.tryToFeedToken(pushToken, AlriTraClientID.firebasepush, "", tag);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onStart() {
        // super.onStart runs before the subclass hook, keeping Subscriber's own start handling
        // first.
        super.onStart();
        onStart1();
    }

    public abstract void onStart1();

    public abstract void onError1(Throwable e);

    public abstract void onNext1(Result<T> TResult);

    /**
     * getGenericSuperclass must be a ParameterizedType whose first argument is a plain Class. A
     * raw subclass makes the first cast throw ClassCastException, and a parameterized T such as
     * List<String> makes the Class cast throw. The method also assigns clazz itself.
     */
    public Class getRealType() {
        this.clazz = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).
                getActualTypeArguments()[0];
        return clazz;
    }

    /**
     * Picks the start, success and error event ids from LogEvents by T: identity events for
     * IdentityInfo, login events for LoginInfo, and null for any other type.
     */
    private envetnInfo getEnventId() {

        if ((IdentityInfo.class).equals(clazz)) {
            return new envetnInfo(LogEvents.SDK_GET_IDENTITY_START, LogEvents.SDK_GET_IDENTITY_SUCCESS, LogEvents.SDK_GET_IDENTITY_ERROR);
        } else if ((LoginInfo.class).equals(clazz)) {
            return new envetnInfo(LogEvents.SDK_LOGIN_START, LogEvents.SDK_LOGIN_SUCCESS, LogEvents.SDK_LOGIN_ERROR);
        }
        return null;
    }

    /**
     * Holds the three event ids; being a non-static inner class, each instance is tied to its
     * enclosing subscriber.
     */
    public class envetnInfo {
        private String startId, successId, errorId;

        public envetnInfo(String startId, String successId, String errorId) {
            this.startId = startId;
            this.successId = successId;
            this.errorId = errorId;
        }
    }
}
