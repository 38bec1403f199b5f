/*
 * Provides guest login: the device id serves as the identity, and getToken posts device details to
 * the server's createGuest endpoint and parses the reply into a Result of TokenInfo. getIdentity
 * stores the login type in a static field that getToken later reads. The token request is deferred
 * until subscription and runs on the io scheduler. It first makes sure a UUID exists, then sends
 * start, success or fail tracking events around the request.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.calrivik.log.ebarton.EventType;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TyGuestSDK implements SDKLogin {

    /**
     * Set by getIdentity and read by getToken, so token events and params carry the type from the
     * latest getIdentity call, not from info.type.
     */
    private static String loginType;


    @Override
    public void onAttachBaseContext(Context base, Application app) {
    }

    @Override
    public void onApplicationCreate(Application app) {
        LoginSDKs.get().regist("tyGuest", this);

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }


    /**
     * Returns the identity right away; extras are passed on as given, null included.
     */
    @Override
    public Observable<IdentityInfo> getIdentity(String loginType, HashMap<String, String> extras) {
        TyGuestSDK.loginType = loginType;
        IdentityInfo info = new IdentityInfo();
        info.extras = extras;
        info.type = loginType;
        info.indentity = Configs.device().getDeviceId();
        return Observable.just(info);
    }

    @Override
    public Observable<Result<TokenInfo>> getToken(final IdentityInfo info, final HashMap<String, String> headers) {

        // Device values are read when getToken is called; only uuid is read again, inside the
        // subscription.
        final HashMap<String, String> params = new HashMap<>();

        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());
        params.put("deviceId", Configs.device().getDeviceId());
        params.put("phoneType", Configs.device().getPhoneType());
        params.put("deviceName", Configs.device().getDeviceName());
        params.put("mac", Configs.device().getMac());

        params.put("imei", Configs.device().getIMEI());
        params.put("imsi", Configs.device().getIMSI());

        params.put("androidId", Configs.device().getAndroidId());
        params.put("iccid", Configs.device().getICCID());

        // Overwritten at subscription time by the UUID resolved below.
        params.put("uuid", Configs.device().getUUID());

        // A null headers map or an empty value gives "" for both tracking fields.
        final String loginTrackId = (headers != null && !TextUtils.isEmpty(headers.get("sdk_login_track_id"))) ? headers.get("sdk_login_track_id") : "";
        final String methodName = (headers != null && !TextUtils.isEmpty(headers.get("sdk_interface_type"))) ? headers.get("sdk_interface_type") : "";

        params.put("sdk_login_track_id", loginTrackId);
        params.put("sdk_c_login_channel_type", loginType);


        // The subscribeOn below moves UUID resolution, the start event and the request onto the io
        // scheduler, away from the caller's thread.
        return Observable.create(new Observable.OnSubscribe<HashMap<String, String>>() {
            @Override
            public void call(Subscriber<? super HashMap<String, String>> subscriber) {
                String uuid = null;
                // When no UUID is stored, one is produced by CMacAddr2 and saved through setUUID
                // so later calls take the else branch.
                if (TextUtils.isEmpty(Configs.device().getUUID())) {
                    uuid = CMacAddr2.get().getUuid(Configs.ctx());
                    AloneConfigImpl.get().setUUID(uuid);
                    SDKLog.i("======1=========" + uuid);
                } else {
                    uuid = Configs.device().getUUID();
                    SDKLog.i("=======2========" + uuid);
                }

                params.put("uuid", uuid);
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start", SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", loginType)
                        .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                        .append("sdk_login_track_id", loginTrackId)
                        .append("sdk_interface_type", methodName)
                        .append("sdk_event_type", "normal"));
                // The single request is followed by onCompleted, so the flatMapped stream completes.
                subscriber.onNext(params);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<HashMap<String, String>, Observable<Result<TokenInfo>>>() {
                    @Override
                    public Observable<Result<TokenInfo>> call(HashMap<String, String> stringStringHashMap) {
                        // The emitted map is ignored and the captured params, the same object, are
                        // posted to the server base plus "open/v5/user/createGuest".
                        return ApiHelper.get().getString(Configs.pkg().getServer() + "open/v5/user/createGuest", params, true)
                                .map(new Func1<String, Result<TokenInfo>>() {
                                    @Override
                                    public Result<TokenInfo> call(String s) {
                                        Result<TokenInfo> tokenInfoResult = Result.fromJson(s, TokenInfo.class);
                                        // Success needs code 0 and non-null data. For example,
                                        // code 0 with null data sends the fail event with
                                        // sdk_error_code "0".
                                        if (tokenInfoResult.getCode() == 0 && tokenInfoResult.getData() != null) {
                                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ", SDKParamsBuilder.newInstance()
                                                    .append("sdk_login_channel_type", loginType)
                                                    .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                                    .append("sdk_login_track_id", loginTrackId)
                                                    .append("sdk_interface_type", methodName)
                                                    .append("sdk_event_type", "normal"));
                                        } else {
                                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail", SDKParamsBuilder.newInstance()
                                                    .append("sdk_login_channel_type", loginType)
                                                    .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                                    .append("sdk_login_track_id", loginTrackId)
                                                    .append("sdk_interface_type", methodName)
                                                    .append("sdk_event_type", "abnormal")
                                                    .append("sdk_error_code", String.valueOf(tokenInfoResult.getCode())).append("sdk_error_msg", tokenInfoResult.getInfo()));
                                        }
                                        // The parsed result is returned whatever its code, so a
                                        // server failure reaches the caller as a value, not an
                                        // onError.
                                        return tokenInfoResult;
                                    }
                                });
                    }
                });
    }
}
