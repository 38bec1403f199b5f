/*
 * Connects the GooglePlay wrapper to the payment, lifecycle and extension registries and passes
 * calls on to it. It registers under three pay type keys and the extension key "googleplay". The
 * GooglePlay instance is created in onApplicationCreate and given the activity in
 * onActivityCreate. Only the PayReq payment path, commands and activity destroy reach it.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.third.GooglePlay;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendWithCallbackSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;

import java.util.HashMap;

import rx.Observable;

public class GooglePlaySDK implements SDKLife, SDKPay, SDKExtendWithCallback, SDKDestroy {

    private GooglePlay googlePlay;

    @Override
    public void onAttachBaseContext(Context base, Application app) {

    }

    @Override
    public void onApplicationCreate(Application app) {

        googlePlay = new GooglePlay();

        // All three pay type keys route to this one instance, and pay ignores payType, so they all
        // behave the same.
        PaySDKs.get().regist("googleiab.v3", this);
        PaySDKs.get().regist("googleiab.v2", this);
        PaySDKs.get().regist("googleiab", this);

        LifeSDKs.get().regist(this);

        ExtendWithCallbackSDKs.get().regist("googleplay", this);
    }

    @Override
    public Observable<PayResult> pay(String payType, PayReq payReq) {
        return googlePlay.thirdSDKPay(payReq);
    }

    /**
     * This overload and getPayInfo return null rather than an Observable.
     */
    @Override
    public Observable<PayResult> pay(String payType,OrderInfo orderInfo) {
        return null;
    }

    @Override
    public Observable<HashMap<String, String>> getPayInfo(String payType) {
        return null;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Passes the activity so the wrapper is ready before any pay call.
        googlePlay.init(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    /**
     * Activity results are not passed to GooglePlay.
     */
    @Override
    public void onActivityResult(ActivityResult result) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

        googlePlay.onActivityDestroy();
    }

    @Override
    public void command(String payType,String command, Callback<String> callback) {
        // payType is dropped; only the command and callback are passed on.
        googlePlay.command(command, callback);
    }
}
