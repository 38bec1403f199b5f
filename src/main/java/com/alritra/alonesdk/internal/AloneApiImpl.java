/*
 * Implements the SDK's public AloneApi as one shared instance. Each call goes to a login,
 * login-data, pay, third-party or language helper, subscribes to the RxJava Observable that comes
 * back, and turns the outcome into a Response with an RspCode for the caller's Callback. Login and
 * pay flows also send start, success and failure analytics events through GASDKMnanger, tied
 * together by a track id built from a one-letter prefix and a random UUID. getIdentity writes its
 * track id and interface name into the returned IdentityInfo.ids, and checkIdentity,
 * loginByIdentity and bindSns read them back, so passing the same IdentityInfo along keeps one id
 * for the whole login. pay holds a lock in AlonePayStatus from just before its request until
 * onNext or onError, and refuses new payments while the lock is held.
 */
package com.alritra.alonesdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.calrivik.log.ebarton.EventType;
import com.google.gson.Gson;
import com.alritra.alonesdk.AloneApi;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.RspCode;
import com.alritra.alonesdk.TYResultSubscriber;
import com.alritra.alonesdk.TYSubscriber;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.CheckInfo;
import com.alritra.alonesdk.internal.data.info.ConsumeInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.BindSnsError;
import com.alritra.alonesdk.internal.exception.ErrorUtil;
import com.alritra.alonesdk.internal.exception.PayCancel;
import com.alritra.alonesdk.internal.exception.PayFailed;
import com.alritra.alonesdk.internal.exception.PayItemAlreadyOwnedError;
import com.alritra.alonesdk.internal.exception.PayNoBillingPointError;
import com.alritra.alonesdk.internal.exception.PayPurchaseGoogleServiceError;
import com.alritra.alonesdk.internal.exception.PayQueryRepeatError;
import com.alritra.alonesdk.internal.exception.PayQuerySkuFailedError;
import com.alritra.alonesdk.internal.exception.PayQuerySkuGoogleServiceError;
import com.alritra.alonesdk.internal.exception.TokenError;
import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.alonesdk.internal.login.AloneLoginManager;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.internal.pay.AlonePayManager;
import com.alritra.alonesdk.internal.pay.AlonePayStatus;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.UUID;

import rx.Subscriber;

/**
 * Fields are never reassigned after construction, so no state changes between calls. Each flow
 * keeps its own track id, method name and order id in locals that the anonymous subscribers
 * capture, so overlapping calls do not share those values inside this class.
 */
public class AloneApiImpl implements AloneApi {
    private String IDENTITY_TRACK_ID_TYPE = "I";
    private String TOKEN_TRACK_ID_TYPE = "T";
    private String PAY_TRACK_ID_TYPE = "P";
    private String CONSUME_TRACK_ID_TYPE = "C";

    /**
     * Returns the instance held by the nested CREATOR class. The JVM initializes CREATOR on first
     * access, so the instance is created lazily and thread-safely without explicit locking.
     */
    public static AloneApiImpl get() {
        return CREATOR.INS;
    }

    @Override
    public void getIdentity(final String loginType,
                            HashMap<String, String> pageExtra, final Callback<IdentityInfo> callback) {
        // A null map is replaced so the track fields can be added. A non-null map from the caller
        // is changed in place and then handed to AloneLoginManager, so the caller sees the two
        // added keys afterwards.
        if (pageExtra == null) {
            pageExtra = new HashMap<String, String>();
        }
        String loginTrackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());
        // Takes the method name at index 2 of this thread's stack trace once, at entry. Inside the
        // subscriber callbacks the stack is different, and moving this lookup into a helper method
        // would shift which frame index 2 names.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        pageExtra.put("sdk_login_track_id", loginTrackId);
        pageExtra.put("sdk_interface_type", methodName);
        // The start event is sent before the request so that a succ or fail event with the same
        // sdk_login_track_id can follow it. ThirdSDKManager maps the raw channel type to the SDK
        // login type reported next to it.
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                        .append("sdk_login_channel_type", loginType)
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", loginTrackId)
                        .append("sdk_event_type", "normal"));
        // The request receives pageExtra already holding the track id and interface name, so the
        // channel step works under the same id as the events sent here.
        AloneLoginManager.get()
                .getIdentity(loginType, pageExtra)
                .subscribe(new TYSubscriber<IdentityInfo>() {
                    @Override
                    public void onStart1() {
                    }

                    @Override
                    public void onError1(Throwable e) {
                        // The failure response is built from the exception, and its code and msg
                        // are reused in the failure event so the analytics and the caller see the
                        // same values.
                        Response<IdentityInfo> res = Response.fromThrowable(RspCode.GET_IDENTITY_FAILED, e);
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                        .append("sdk_login_channel_type", loginType)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", loginTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", String.valueOf(res.code))
                                        .append("sdk_error_msg", res.msg));
                        // Error path: flag 1 goes to the caller first, and only then is the stack
                        // trace printed.
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext1(IdentityInfo info) {
                        Response<IdentityInfo> res;
                        // A null info from onNext counts as a failure but is still reported with
                        // flag 0, because it arrived as a result rather than as an error.
                        if (info != null) {

                            // The track id and interface name are written into info.ids so that
                            // checkIdentity, loginByIdentity and bindSns reuse them when given
                            // this same object, instead of each making a new id.
                            if (info.ids == null) {
                                info.ids = new HashMap<>();
                            }
                            info.ids.put("sdk_login_track_id", loginTrackId);
                            info.ids.put("sdk_interface_type", methodName);
                            res = Response.fromData(RspCode.GET_IDENTITY_OK, info);
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_type",
                                                    ThirdSDKManager.get().getSdkLoginType(loginType))
                                            .append("sdk_login_channel_type", loginType)
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_event_type", "normal"));
                        } else {
                            // Uses a fixed failure message and a null payload. The cast gives that
                            // null payload its type for the three-argument fromData.
                            res = Response.fromData(RspCode.GET_IDENTITY_FAILED, "获取登录身份标识失败", (IdentityInfo) null);
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_type",
                                                    ThirdSDKManager.get().getSdkLoginType(loginType))
                                            .append("sdk_login_channel_type", loginType)
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(res.code))
                                            .append("sdk_error_msg", res.msg));
                        }
                        // Both branches above end here with flag 0. Success carries
                        // GET_IDENTITY_OK and the enriched info; failure carries
                        // GET_IDENTITY_FAILED.
                        callback.call(0, res);
                    }
                });
    }

    @Override
    public void checkIdentity(IdentityInfo info, final Callback<Boolean> callback) {
        final String loginTrackId = (info != null && info.ids != null
                && !TextUtils.isEmpty(info.ids.get("sdk_login_track_id"))) ?
                info.ids.get("sdk_login_track_id") : IDENTITY_TRACK_ID_TYPE +
                UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());
        // The interface name also comes from info.ids, and falls back to an empty string rather
        // than to this method's name.
        final String methodName = (info != null && info.ids != null
                && !TextUtils.isEmpty(info.ids.get("sdk_interface_type"))) ?
                info.ids.get("sdk_interface_type") : "";
        // A null info gives an empty type, so the start event can still be sent before the null
        // check below.
        final String loginType = info != null ? info.type : "";
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_check_type", loginType)
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", loginTrackId)
                        .append("sdk_event_type", "normal"));
        // Null input ends here with CHECK_IDENTITY_FAILED and flag 1, after both the start and the
        // fail event, and no request is made.
        if (info == null) {
            Response<Boolean> checkRes = Response.fromThrowable(RspCode.CHECK_IDENTITY_FAILED,
                    new Throwable("\"IdentityInfo is null\""));
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_check_type", loginType)
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", loginTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "IdentityInfo is null")
                            .append("sdk_error_code", String.valueOf(checkRes.code)));
            callback.call(1, checkRes);
            return;
        }
        // Makes sure the ids map exists, then writes the resolved values back so the request built
        // from info carries them, including a freshly made id when none was stored.
        if (info.ids == null) {
            info.ids = new HashMap<>();
        }
        info.ids.put("sdk_login_track_id", loginTrackId);
        info.ids.put("sdk_interface_type", methodName);
        // This check calls AloneLoginReqManager directly, while loginByIdentity and bindSns go
        // through AloneLoginManager.
        AloneLoginReqManager.get()
                .checkIdentity(info)
                .subscribe(new Subscriber<Result<CheckInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<Boolean> checkRes = Response.fromThrowable(RspCode.CHECK_IDENTITY_FAILED, e);
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_check_type", loginType)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", loginTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_error_code", String.valueOf(checkRes.code)));
                        callback.call(1, checkRes);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<CheckInfo> result) {
                        // Success needs both an OK result and non-null data. The Boolean answer is
                        // true only when data.exist equals 1: exist 1 gives CHECK_IDENTITY_OK with
                        // true, and exist 0 gives CHECK_IDENTITY_OK with false. The success event
                        // reports the raw exist value as its tips field.
                        if (result.getData() != null && result.isOk()) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_check_type", loginType)
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_event_type", "normal")
                                            .append("sdk_event_tips", String.valueOf(result.getData().exist)));
                            // The server's info text becomes the message of the successful
                            // response.
                            callback.call(0,
                                    Response.fromData(RspCode.CHECK_IDENTITY_OK, result.getInfo(),
                                            result.getData().exist == 1));
                        } else {
                            // An OK result without data, or a non-OK result, ends up here. Both
                            // the event and the response use CHECK_IDENTITY_FAILED with the
                            // server's info as message. The flag stays 0 because a result did
                            // arrive.
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_check_type", loginType)
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", result.getInfo())
                                            .append("sdk_error_code", String.valueOf(RspCode.CHECK_IDENTITY_FAILED)));
                            callback.call(0,
                                    Response.fromData(RspCode.CHECK_IDENTITY_FAILED, result.getInfo(), (Boolean) null));
                        }
                    }
                });
    }

    @Override
    public void loginByIdentity(IdentityInfo info, final Callback<LoginInfo> callback) {
        // Same id resolution as checkIdentity: a stored non-empty id from getIdentity is kept, and
        // otherwise a new I-prefixed id is made.
        final String loginTrackId = (info != null && info.ids != null && !TextUtils.isEmpty(info.ids.get("sdk_login_track_id"))) ?
                info.ids.get("sdk_login_track_id") : IDENTITY_TRACK_ID_TYPE +
                UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());
        final String methodName = (info != null && info.ids != null && !TextUtils.isEmpty(info.ids.get("sdk_interface_type"))) ?
                info.ids.get("sdk_interface_type") : "";
        // An empty type when info is null lets the start event and ThirdSDKManager's type mapping
        // run before the null check.
        final String loginType = info != null ? info.type : "";
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                        .append("sdk_login_channel_type", loginType)
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", loginTrackId)
                        .append("sdk_event_type", "normal"));
        // Null info fails with the generic FAILED code and flag 1, after the start event has
        // already been sent.
        if (info == null) {
            Response<LoginInfo> loginRes = Response.fromThrowable(RspCode.FAILED,
                    new Throwable("IdentityInfo is null"));
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                            .append("sdk_login_channel_type", loginType)
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", loginTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "IdentityInfo is null")
                            .append("sdk_error_code", String.valueOf(RspCode.FAILED)));
            callback.call(1, loginRes);
            return;
        }
        // The ids map is created if missing, and the resolved id and interface name are written
        // back before AloneLoginManager receives info.
        if (info.ids == null) {
            info.ids = new HashMap<>();
        }
        info.ids.put("sdk_login_track_id", loginTrackId);
        info.ids.put("sdk_interface_type", methodName);
        // TYResultSubscriber delivers through onStart1, onError1 and onNext1. The empty onStart1
        // means nothing happens when the subscription begins.
        AloneLoginManager.get()
                .loginByIdentity(info)
                .subscribe(new TYResultSubscriber<LoginInfo>() {
                    @Override
                    public void onStart1() {
                    }

                    @Override
                    public void onError1(Throwable e) {
                        // Every login error maps to FAILED. The exception message goes into the
                        // failure event, and the response's own code goes into it as
                        // sdk_error_code.
                        Response<LoginInfo> loginRes = Response.fromThrowable(RspCode.FAILED, e);
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                        .append("sdk_login_channel_type", loginType)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", loginTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_error_code", String.valueOf(loginRes.code)));
                        callback.call(1, loginRes);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext1(Result<LoginInfo> result) {
                        // Failure when the result is not OK or carries no data. The server's info
                        // is passed on as the message with a null payload and flag 0.
                        if (result.getData() == null || !result.isOk()) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                            .append("sdk_login_channel_type", loginType)
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", result.getInfo())
                                            .append("sdk_error_code", String.valueOf(RspCode.FAILED)));
                            callback.call(0, Response.fromData(RspCode.FAILED, result.getInfo(), (LoginInfo) null));
                        } else {
                            // Stores the track id in SDKParamsBuilder before the success event. In
                            // this class only the success branches of loginByIdentity and
                            // loginByToken call setLoginTrackId, so a failed login does not change
                            // the stored id.
                            SDKParamsBuilder.setLoginTrackId(loginTrackId);
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                            .append("sdk_login_channel_type", loginType)
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_event_type", "normal"));
                            // SUCCESS with the LoginInfo payload and flag 0.
                            callback.call(0, Response.fromData(RspCode.SUCCESS, result.getData()));
                        }
                    }
                });
    }

    @Override
    public void refreshUserInfo(final Callback<UserListInfo> callback) {
        // No track id and no login events here; the result is only mapped to SUCCESS or FAILED.
        AloneLoginManager.get()
                .refreshUserInfo()
                .subscribe(new Subscriber<Result<UserListInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error maps to FAILED with flag 1.
                        Response<UserListInfo> loginRes = Response.fromThrowable(RspCode.FAILED, e);
                        callback.call(1, loginRes);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<UserListInfo> result) {
                        // Needs an OK result with data; if either is missing, the response is
                        // FAILED with the server's info, a null payload and flag 0.
                        if (result.getData() == null || !result.isOk()) {
                            callback.call(0, Response.fromData(RspCode.FAILED, result.getInfo(), (UserListInfo) null));
                        } else {
                            callback.call(0, Response.fromData(RspCode.SUCCESS, result.getData()));
                        }
                    }
                });

        // This verify event is sent after subscribe returns, so if the Observable emits
        // synchronously the callback has already run by now. It records the method name and line
        // number found at stack frame 2.
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    @Override
    public void bindSns(final String uid, IdentityInfo info, final Callback<LoginInfo> callback) {
        // Keeps the getIdentity track id and interface name when info.ids has them, so a bind made
        // right after getIdentity shares its login track.
        final String loginTrackId = (info != null && info.ids != null && !TextUtils.isEmpty(info.ids.get("sdk_login_track_id"))) ?
                info.ids.get("sdk_login_track_id") : IDENTITY_TRACK_ID_TYPE +
                UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());
        final String methodName = (info != null && info.ids != null && !TextUtils.isEmpty(info.ids.get("sdk_interface_type"))) ?
                info.ids.get("sdk_interface_type") : "";
        // The bind events report the raw identity type as sdk_bind_type, with no ThirdSDKManager
        // mapping.
        final String loginType = info != null ? info.type : "";
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_bind_type", loginType)
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", loginTrackId)
                        .append("sdk_event_type", "normal"));
        // Null info fails with FAILED and flag 1 after the start event; no bind request is made.
        if (info == null) {
            Response<LoginInfo> bindRes = Response.fromThrowable(RspCode.FAILED,
                    new Throwable("IdentityInfo is null"));
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_bind_type", loginType)
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", loginTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "IdentityInfo is null")
                            .append("sdk_error_code", String.valueOf(RspCode.FAILED)));
            callback.call(1, bindRes);
            return;
        }
        // The ids map is created if needed and refreshed with the resolved values so
        // AloneLoginManager.bindSns sends them with the identity.
        if (info.ids == null) {
            info.ids = new HashMap<>();
        }
        info.ids.put("sdk_login_track_id", loginTrackId);
        info.ids.put("sdk_interface_type", methodName);
        // uid goes to AloneLoginManager without a check; info carries the track fields written
        // above.
        AloneLoginManager.get()
                .bindSns(uid, info)
                .subscribe(new Subscriber<Result<LoginInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<LoginInfo> bindRes;
                        // A BindSnsError whose result has code 2 becomes BIND_ALREADY_BIND. Any
                        // other error, including a BindSnsError with no result or another code,
                        // becomes BIND_SNS_FAILED. Example: result code 2 gives BIND_ALREADY_BIND,
                        // and code 3 gives BIND_SNS_FAILED.
                        if (e instanceof BindSnsError && ((BindSnsError) e).getResult() != null
                                && ((BindSnsError) e).getResult().getCode() == 2) {
                            bindRes = Response.fromThrowable(RspCode.BIND_ALREADY_BIND, e);
                        } else {
                            bindRes = Response.fromThrowable(RspCode.BIND_SNS_FAILED, e);
                        }
                        // The failure event reports the code and msg of the response chosen above,
                        // so it tells the already-bound case apart from other failures.
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_bind_type", loginType)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", loginTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", bindRes.msg)
                                        .append("sdk_error_code", String.valueOf(bindRes.code)));
                        callback.call(1, bindRes);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> result) {
                        // An OK result without data is also a failure here, reported with
                        // BIND_SNS_FAILED, the server's info and flag 0.
                        if (result.getData() == null || !result.isOk()) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_bind_type", loginType)
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", result.getInfo())
                                            .append("sdk_error_code", String.valueOf(RspCode.BIND_SNS_FAILED)));
                            callback.call(0,
                                    Response.fromData(RspCode.BIND_SNS_FAILED, result.getInfo(), (LoginInfo) null));
                        } else {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_bind_type", loginType)
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_event_type", "normal"));
                            // Success carries the LoginInfo under BIND_SNS_OK with flag 0.
                            callback.call(0,
                                    Response.fromData(RspCode.BIND_SNS_OK, result.getData()));
                        }
                    }
                });
    }

    @Override
    public void getSnsUserInfo(String loginType, final Callback<HashMap<String, String>> callback) {
        // Asks the third-party invoker directly for the user info of the given login type, without
        // the login managers and without login events.
        ThirdSDKManager.get().getInvoker().getUserInfo(loginType)
                .subscribe(new Subscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors map to GET_SNS_USERINFO_FAILED with flag 1.
                        Response<HashMap<String, String>> loginRes = Response.fromThrowable(
                                RspCode.GET_SNS_USERINFO_FAILED, e);
                        callback.call(1, loginRes);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(HashMap<String, String> info) {
                        // Only a non-null map is forwarded, with GET_SNS_USERINFO_OK and flag 0.
                        if (info != null) {
                            callback.call(0,
                                    Response.fromData(RspCode.GET_SNS_USERINFO_OK, info));
                        }
                    }
                });
        // Verify event sent after the subscription is set up; it records method name and line from
        // stack frame 2.
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    /**
     * Reads the stored login data. onlyLast is passed through unchanged. Code 11 on success, 12 on
     * error. A null string from onNext is still sent as code 11.
     */
    @Override
    public void getLoginData(boolean onlyLast, final Callback<String> callback) {
        AloneLoginDataManager.get()
                .getLoginData(onlyLast)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<String> res = Response.fromThrowable(RspCode.GET_DATA_FAILED, e);
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(String loginData) {
                        callback.call(0,
                                Response.fromData(RspCode.GET_DATA_OK, loginData));
                    }
                });
    }

    @Override
    public String getLoginDataSync(boolean onlyLast) {
        // Synchronous version of getLoginData: returns the manager's string directly, with no
        // Response wrapping, no callback and no event.
        return AloneLoginDataManager.get().getLoginDataSync(onlyLast);
    }

    @Override
    public void removeLoginData(String uid, final Callback<Void> callback) {
        // uid is handed to AloneLoginDataManager unchecked; errors become REMOVE_DATA_FAILED with
        // flag 1.
        AloneLoginDataManager.get()
                .removeLoginData(uid)
                .subscribe(new Subscriber<Result<Void>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<Void> res = Response.fromThrowable(RspCode.REMOVE_DATA_FAILED, e);
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<Void> result) {
                        // Only isOk is checked because the payload type is Void. Success has no
                        // message and a null payload. Failure carries the server's info. Both use
                        // flag 0.
                        if (result.isOk()) {
                            callback.call(0,
                                    Response.fromData(RspCode.REMOVE_DATA_OK, (Void) null));
                        } else {
                            callback.call(0,
                                    Response.fromData(RspCode.REMOVE_DATA_FAILED, result.getInfo(), (Void) null));
                        }
                    }
                });
    }

    /**
     * Switches to another third-party account. Code 15 with the login when the result is OK and
     * has data, 16 on error, a non-OK result or no data.
     */
    @Override
    public void switchThirdAccount(String loginType,
                                   HashMap<String, String> pageExtra,
                                   final Callback<LoginInfo> callback) {
        // pageExtra is passed on as given, possibly null, with no track id added, unlike
        // getIdentity. No login start or result events are sent for a switch.
        AloneLoginManager.get()
                .switchThirdAccount(loginType, pageExtra)
                .subscribe(new Subscriber<Result<LoginInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<LoginInfo> res = Response.fromThrowable(RspCode.SWITCH_FAILED, e);
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> result) {
                        // Mapping is shared with switchAccount through switched, so both switch
                        // paths apply the same OK-and-data test.
                        callback.call(0, switched(result));
                    }
                });

        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Switches to a stored account by uid. It uses the same codes as switchThirdAccount.
     */
    @Override
    public void switchAccount(String uid, final Callback<LoginInfo> callback) {
        // uid reaches AloneLoginManager unchecked. Errors and results are mapped exactly as in
        // switchThirdAccount.
        AloneLoginManager.get()
                .switchAccount(uid)
                .subscribe(new Subscriber<Result<LoginInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<LoginInfo> res = Response.fromThrowable(RspCode.SWITCH_FAILED, e);
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> result) {
                        callback.call(0, switched(result));
                    }
                });

        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Code 15 with the login when the result is OK and has data; else 16 with the server's info.
     */
    private static Response<LoginInfo> switched(Result<LoginInfo> result) {
        // isOk is evaluated first, so a non-OK result fails without its data being read. result
        // itself must be non-null, since isOk is called on it directly.
        return result.isOk() && result.getData() != null
                ? Response.fromData(RspCode.SWITCH_OK, result.getData())
                : Response.fromData(RspCode.SWITCH_FAILED, result.getInfo(), (LoginInfo) null);
    }

    /**
     * Sets the avatar from url. The false flag is the only difference from uploadAvatar. Codes:
     * 30 success with data, 29 otherwise.
     */
    @Override
    public void setAvatar(String url, final Callback<LoginInfo> callback) {
        // url goes to updateAvatar unchanged. Errors map to SET_AVATAR_FAILED with flag 1.
        AloneLoginManager.get()
                .updateAvatar(url, false)
                .subscribe(new Subscriber<Result<LoginInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<LoginInfo> res = Response.fromThrowable(RspCode.SET_AVATAR_FAILED, e);
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> result) {
                        // Success needs an OK result and data. Otherwise the server's info and a
                        // null payload go back with flag 0.
                        if (result.isOk() && result.getData() != null) {
                            callback.call(0,
                                    Response.fromData(RspCode.SET_AVATAR_OK, result.getData()));
                        } else {
                            callback.call(0,
                                    Response.fromData(RspCode.SET_AVATAR_FAILED, result.getInfo(), (LoginInfo) null));
                        }
                    }
                });

        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    @Override
    public void uploadAvatar(String path, final Callback<LoginInfo> callback) {
        // Same call as setAvatar but with the flag true and a path instead of a url. Response
        // codes and flags match setAvatar exactly.
        AloneLoginManager.get()
                .updateAvatar(path, true)
                .subscribe(new Subscriber<Result<LoginInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<LoginInfo> res = Response.fromThrowable(RspCode.SET_AVATAR_FAILED, e);
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> result) {
                        // Same OK-and-data test as setAvatar; a failure returns the server's info
                        // with flag 0.
                        if (result.isOk() && result.getData() != null) {
                            callback.call(0,
                                    Response.fromData(RspCode.SET_AVATAR_OK, result.getData()));
                        } else {
                            callback.call(0,
                                    Response.fromData(RspCode.SET_AVATAR_FAILED, result.getInfo(), (LoginInfo) null));
                        }
                    }
                });

        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }


    @Override
    public void setUserInfo(String lang, HashMap<String, String> extra, final Callback<LoginInfo> callback) {
        // Goes through AloneLoginManager and gets LoginInfo back, whereas setUserInfoWithoutLogin
        // calls AloneLoginReqManager directly and gets AvatarInfo.
        AloneLoginManager.get()
                .setUserInfo(lang, extra)
                .subscribe(new Subscriber<Result<LoginInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<LoginInfo> res = Response.fromThrowable(RspCode.SET_USER_INFO_FAILED, e);
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<LoginInfo> result) {
                        // The whole result is logged through SDKLog before it is mapped, whether
                        // it succeeded or not.
                        SDKLog.i(result.toString());
                        // Success needs an OK result with data; anything else is
                        // SET_USER_INFO_FAILED with the server's info and flag 0.
                        if (result.isOk() && result.getData() != null) {
                            callback.call(0,
                                    Response.fromData(RspCode.SET_USER_INFO_OK, result.getData()));
                        } else {
                            callback.call(0,
                                    Response.fromData(RspCode.SET_USER_INFO_FAILED, result.getInfo(), (LoginInfo) null));
                        }
                    }
                });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Updates user info with the same request as setUserInfo. It goes straight to the
     * request manager. The codes are 34 and 33, as in setUserInfo, but the payload is AvatarInfo.
     */
    @Override
    public void setUserInfoWithoutLogin(String lang, HashMap<String, String> info, final Callback<AvatarInfo> callback) {
        // The info map goes to AloneLoginReqManager.setUserInfo as is; errors map to
        // SET_USER_INFO_FAILED with flag 1.
        AloneLoginReqManager.get()
                .setUserInfo(lang, info)
                .subscribe(new Subscriber<Result<AvatarInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<AvatarInfo> res = Response.fromThrowable(RspCode.SET_USER_INFO_FAILED, e);
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<AvatarInfo> result) {
                        SDKLog.i(result.toString());
                        // Same test as setUserInfo: OK with data gives SET_USER_INFO_OK, and
                        // anything else gives the server's info with a null AvatarInfo.
                        if (result.isOk() && result.getData() != null) {
                            callback.call(0,
                                    Response.fromData(RspCode.SET_USER_INFO_OK, result.getData()));
                        } else {
                            callback.call(0,
                                    Response.fromData(RspCode.SET_USER_INFO_FAILED, result.getInfo(), (AvatarInfo) null));
                        }
                    }
                });
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

    }

    @Override
    public void pay(PayReq req, Callback<String> callback) {
        // A new P-prefixed id is made on every call and is never taken from req, so each payment
        // attempt, including a refused one, gets its own order track.
        String orderTrackId = PAY_TRACK_ID_TYPE +
                UUID.randomUUID().toString().substring(PAY_TRACK_ID_TYPE.length());
        // A null or empty game order id is reported as an empty string in every pay event.
        String orderId = !TextUtils.isEmpty(req.cpOrderId) ? req.cpOrderId : "";
        // The start event comes before the lock check, so a refused call still logs a start
        // followed by a fail.
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_product_id", req.prodId)
                        .append("sdk_product_count", req.prodCount)
                        .append("sdk_product_price", req.price)
                        .append("sdk_game_order_id", orderId)
                        .append("sdk_order_track_id", orderTrackId)
                        .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(req.payType))
                        .append("sdk_event_type", "normal"));
        // Only one payment can be in flight. While the lock is held, a new call is refused with
        // GOOGLE_PAY_PAYMENT_IN_PROGRESS and the localized pay_failed text, and the lock is left
        // untouched.
        if (AlonePayStatus.get().isPayLocked()) {
            // The callback is null-checked only in this branch. With a null callback the refusal
            // sends no fail event, because that event is sent inside this block.
            if (callback != null) {
                Response<String> res = Response.fromData(RspCode.GOOGLE_PAY_PAYMENT_IN_PROGRESS,
                        AloneSdk.getConfigs().getLangContent().get("pay_failed"),
                        null);
                GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_product_id", req.prodId)
                                .append("sdk_product_count", req.prodCount)
                                .append("sdk_product_price", req.price)
                                .append("sdk_game_order_id", orderId)
                                .append("sdk_order_track_id", orderTrackId)
                                .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(req.payType))
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_code", String.valueOf(res.code))
                                .append("sdk_error_msg", res.msg));
                callback.call(1, res);
            }
            return;
        }
        // The lock is taken with the current time in seconds before the request starts. In this
        // class it is released only in onError and onNext below, each of which sets it back to
        // false and 0.
        AlonePayStatus.get().setPayState(true, System.currentTimeMillis() / 1000L);
        // Stores the order track id in SDKParamsBuilder before payNew runs; consume does the same
        // with its C id.
        SDKParamsBuilder.setOrderTrackId(orderTrackId);
        AlonePayManager
                .get()
                .payNew(req)
                .subscribe(new Subscriber<PayResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Released first, before the error is mapped, so a later pay call is
                        // allowed even if the mapping or the callback below throws.
                        AlonePayStatus.get().setPayState(false, 0L);
                        SDKLog.i("------e:------" + e.getClass().getName() + "==" + e.getMessage() + "==" + e.toString());
                        // The error type is recognised by the exception class name inside the message
                        String message = e.getMessage() != null ? e.getMessage() : "";
                        // A null message has become an empty string above, which contains none of
                        // the class names and so falls through to the generic PAY_FAILED branch.
                        Response<String> payRes;
                        // Checks run in this order and the first class name found in the message
                        // wins. Example: a message holding PayCancel's full class name gives
                        // PAY_CANCEL. One holding PayQueryRepeatError's name gives
                        // GOOGLE_PAY_PAYMENT_IN_PROGRESS, the same code as the lock refusal above.
                        if (message.contains(PayFailed.class.getName())) {
                            // Matched branches keep the raw exception message as the response
                            // message and use a null payload.
                            payRes = Response.fromData(RspCode.PAY_FAILED,
                                    e.getMessage(), null);
                        } else if (message.contains(PayCancel.class.getName())) {
                            payRes = Response.fromData(RspCode.PAY_CANCEL,
                                    e.getMessage(), null);
                        } else if (message.contains(PayNoBillingPointError.class.getName())) {
                            payRes = Response.fromData(RspCode.GOOGLE_PAY_GET_BILLING_POINT_FAILED,
                                    e.getMessage(), null);
                        } else if (message.contains(PayQuerySkuFailedError.class.getName())) {
                            payRes = Response.fromData(RspCode.GOOGLE_PAY_QUERY_SKU_FAILED,
                                    e.getMessage(), null);
                        } else if (message.contains(PayItemAlreadyOwnedError.class.getName())) {
                            payRes = Response.fromData(RspCode.GOOGLE_PAY_ITEM_ALREADY_OWNED,
                                    e.getMessage(), null);
                        } else if (message.contains(PayPurchaseGoogleServiceError.class.getName())) {
                            payRes = Response.fromData(RspCode.GOOGLE_PAY_PURCHASE_SERVICE_CONNECT_FAILED,
                                    e.getMessage(), null);
                        } else if (message.contains(PayQuerySkuGoogleServiceError.class.getName())) {
                            payRes = Response.fromData(RspCode.GOOGLE_PAY_QEURYSKU_SERVICE_CONNECT_FAILED,
                                    e.getMessage(), null);
                        } else if (message.contains(PayQueryRepeatError.class.getName())) {
                            payRes = Response.fromData(RspCode.GOOGLE_PAY_PAYMENT_IN_PROGRESS,
                                    e.getMessage(), null);
                        } else {
                            // No known class name found: the response is built from the throwable
                            // itself with PAY_FAILED.
                            payRes = Response.fromThrowable(RspCode.PAY_FAILED, e);
                        }
                        // The failure event reports whichever code and msg were chosen above, so
                        // analytics and caller agree.
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_product_id", req.prodId)
                                        .append("sdk_product_count", req.prodCount)
                                        .append("sdk_product_price", req.price)
                                        .append("sdk_game_order_id", orderId)
                                        .append("sdk_order_track_id", orderTrackId)
                                        .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(req.payType))
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", String.valueOf(payRes.code))
                                        .append("sdk_error_msg", payRes.msg));
                        // Errors reach the caller with flag 1, after the lock has been released
                        // and the event sent.
                        callback.call(1, payRes);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(PayResult result) {
                        // Cleared before anything else, so the lock is free whether the result is
                        // present or null.
                        AlonePayStatus.get().setPayState(false, 0L);
                        // A non-null PayResult is turned into a JSON string with Gson and sent as
                        // the payload, together with the localized pay_success text.
                        if (result != null) {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_product_id", req.prodId)
                                            .append("sdk_product_count", req.prodCount)
                                            .append("sdk_product_price", req.price)
                                            .append("sdk_game_order_id", orderId)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(req.payType))
                                            .append("sdk_event_type", "normal"));
                            callback.call(0,
                                    Response.fromData(RspCode.PAY_SUCCESS,
                                            AloneSdk.getConfigs().getLangContent().get("pay_success"),
                                            new Gson().toJson(result)));
                        } else {
                            // A null result is reported as PAY_FAILED with flag 0, and the
                            // localized pay_cancel text is the message in both the event and the
                            // response.
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_product_id", req.prodId)
                                            .append("sdk_product_count", req.prodCount)
                                            .append("sdk_product_price", req.price)
                                            .append("sdk_game_order_id", orderId)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(req.payType))
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(RspCode.PAY_FAILED))
                                            .append("sdk_error_msg",
                                                    AloneSdk.getConfigs().getLangContent().get("pay_cancel")));
                            callback.call(0,
                                    Response.fromData(RspCode.PAY_FAILED,
                                            AloneSdk.getConfigs().getLangContent().get("pay_cancel"),
                                            (String) null));
                        }
                    }
                });
    }

    @Override
    public void consume(PayReq req, final Callback<String> callback) {
        // A new C-prefixed id is made for every consume.
        String orderTrackId = CONSUME_TRACK_ID_TYPE +
                UUID.randomUUID().toString().substring(CONSUME_TRACK_ID_TYPE.length());
        String orderId = !TextUtils.isEmpty(req.cpOrderId) ? req.cpOrderId : "";
        // extras is created if missing, and the track id is put into it so the consume request
        // itself carries the id. The caller's req is changed in place.
        if (req.extras == null) {
            req.extras = new HashMap<>();
        }
        // Unlike pay, no lock is checked or taken, so several consumes can run at once, and each
        // call sets the order track id in SDKParamsBuilder again.
        SDKParamsBuilder.setOrderTrackId(orderTrackId);
        req.extras.put("sdk_order_track_id", orderTrackId);
        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_product_id", req.prodId)
                        .append("sdk_product_count", req.prodCount)
                        .append("sdk_product_price", req.price)
                        .append("sdk_game_order_id", orderId)
                        .append("sdk_order_track_id", orderTrackId)
                        .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(req.payType))
                        .append("sdk_event_type", "normal"));
        AlonePayManager.get()
                .consume(req)
                .subscribe(new Subscriber<Result<ConsumeInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors use the literal code 24 with flag 1. The failure event reports
                        // that same code and the response's msg.
                        Response<String> res = Response.fromThrowable(
                                24, e);
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_product_id", req.prodId)
                                        .append("sdk_product_count", req.prodCount)
                                        .append("sdk_product_price", req.price)
                                        .append("sdk_game_order_id", orderId)
                                        .append("sdk_order_track_id", orderTrackId)
                                        .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(req.payType))
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", String.valueOf(res.code))
                                        .append("sdk_error_msg", res.msg));
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<ConsumeInfo> result) {
                        // Success needs a non-null OK result. Data is not checked, and Gson turns
                        // null data into the string "null" as the payload.
                        if (result != null && result.isOk()) {
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_product_id", req.prodId)
                                            .append("sdk_product_count", req.prodCount)
                                            .append("sdk_product_price", req.price)
                                            .append("sdk_game_order_id", orderId)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(req.payType))
                                            .append("sdk_event_type", "normal"));
                            callback.call(0,
                                    Response.fromData(RspCode.CONSUME_SUCCESS,
                                            AloneSdk.getConfigs().getLangContent().get("exchange_success"),
                                            new Gson().toJson(result.getData())));
                        } else {
                            // Failure uses CONSUME_FAILED with the localized exchange_failed text
                            // in both event and response, a null payload and flag 0.
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_product_id", req.prodId)
                                            .append("sdk_product_count", req.prodCount)
                                            .append("sdk_product_price", req.price)
                                            .append("sdk_game_order_id", orderId)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_pay_type", ThirdSDKManager.get().getBackendPayType(req.payType))
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(RspCode.CONSUME_FAILED))
                                            .append("sdk_error_msg",
                                                    AloneSdk.getConfigs().getLangContent().get("exchange_failed")));
                            callback.call(0,
                                    Response.fromData(RspCode.CONSUME_FAILED,
                                            AloneSdk.getConfigs().getLangContent().get("exchange_failed"),
                                            (String) null));
                        }
                    }
                });
    }

    @Override
    public void exitGame(String type) {
        // Delegates to AloneLoginManager with no event and no callback.
        AloneLoginManager.get().exitGame(type);
    }

    @Override
    public void logoutAccount(String type) {
        // logoutAccount runs first, so the uid in the logout event is whatever AloneLoginStatus
        // holds after it has returned.
        AloneLoginManager.get().logoutAccount(type);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                SDKParamsBuilder.newInstance()
                        .append("sdk_user_id", AloneLoginStatus.get().getUid()));
    }

    @Override
    public void loginByToken(TokenInfo tokenInfo, final Callback<LoginInfo> callback) {
        // Token logins always start a new T-prefixed id; no earlier id is read from tokenInfo.
        final String loginTrackId = TOKEN_TRACK_ID_TYPE +
                UUID.randomUUID().toString().substring(TOKEN_TRACK_ID_TYPE.length());
        // Here the interface name is read from the stack at entry, while checkIdentity,
        // loginByIdentity and bindSns take it from info.ids.
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // The type lookups guard against a null tokenInfo so the start event can be sent before
        // the null check.
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(tokenInfo != null ? tokenInfo.type : ""))
                        .append("sdk_login_channel_type", tokenInfo != null ? tokenInfo.type : "")
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", loginTrackId)
                        .append("sdk_event_type", "normal"));
        // Null input fails with FAILED and flag 1. This fail event carries no login type fields.
        if (tokenInfo == null) {
            Response<LoginInfo> tokenRes = Response.fromThrowable(RspCode.FAILED,
                    new Throwable("TokenInfo is null"));
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", loginTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", tokenRes.msg)
                            .append("sdk_error_code", String.valueOf(tokenRes.code)));
            callback.call(1, tokenRes);
            return;
        }
        // extras is created if needed, and the track id and interface name are put into it so
        // loginByTokenAndSync receives them with the token.
        if (tokenInfo.extras == null) {
            tokenInfo.extras = new HashMap<>();
        }
        tokenInfo.extras.put("sdk_login_track_id", loginTrackId);
        tokenInfo.extras.put("sdk_interface_type", methodName);
        AloneLoginManager.get().loginByTokenAndSync(tokenInfo)
                .subscribe(new TYResultSubscriber<LoginInfo>() {
                    @Override
                    public void onStart1() {

                    }

                    @Override
                    public void onError1(Throwable e) {
                        // Logs the error message and class name before the error is mapped.
                        SDKLog.i("=====" + e.getMessage() + e.getClass().getName());
                        Response<LoginInfo> loginRes;
                        // A TokenError is recognised by its class name containing TokenError's
                        // full name, and is then cast. If its info result has code 17, the
                        // response is TOKEN_EXPIRED_ERROR with the message and the info result's
                        // data as payload. Any other code, or no info result, gives FAILED built
                        // from the throwable.
                        if (e.getClass().getName().contains(TokenError.class.getName())) {
                            TokenError tokenError = (TokenError) e;
                            if(tokenError.getInfoResult()!=null && 17 == tokenError.getInfoResult().getCode()){
                                loginRes = Response.fromData(RspCode.TOKEN_EXPIRED_ERROR,
                                        e.getMessage(), tokenError.getInfoResult().getData());
                            }else{
                                loginRes = Response.fromThrowable(RspCode.FAILED, e);
                            }
                        } else {
                            loginRes = Response.fromThrowable(RspCode.FAILED, e);
                        }
                        // tokenInfo is known to be non-null here, because the null case returned
                        // before the request was made.
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(tokenInfo.type))
                                        .append("sdk_login_channel_type", tokenInfo.type)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", loginTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", loginRes.msg)
                                        .append("sdk_error_code", String.valueOf(loginRes.code)));
                        callback.call(1, loginRes);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext1(Result<LoginInfo> result) {
                        // A null or non-OK result fails with flag 1, unlike the other login
                        // methods, with a fixed message and an empty new LoginInfo rather than
                        // null as payload.
                        if (result == null || !result.isOk()) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", tokenInfo.type)
                                            .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(tokenInfo.type))
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", "登录失败")
                                            .append("sdk_error_code", String.valueOf(RspCode.FAILED)));
                            callback.call(1, Response.fromData(RspCode.FAILED, "登录失败", new LoginInfo()));
                        } else {
                            // Same as in loginByIdentity: the track id is stored in
                            // SDKParamsBuilder only on success, before the success event.
                            SDKParamsBuilder.setLoginTrackId(loginTrackId);
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", tokenInfo.type)
                                            .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(tokenInfo.type))
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_event_type", "normal"));
                            // Only isOk is checked here, so the payload is whatever data the
                            // result holds, even null.
                            callback.call(0, Response.fromData(RspCode.SUCCESS, result.getData()));
                        }
                    }
                });
    }

    @Override
    public void setLocaleLanguage(final Context context, final String language, final Callback<String> callback) {
        // LanguageUtil.updateLocale receives the callback and answers it itself. This method only
        // adds the verify event after it.
        LanguageUtil.updateLocale(context, language, callback);

        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    @Override
    public void getLocaleLanguage(final Context context, Callback<String> callback) {
        // Sends the current locale as read by LanguageUtil and expects the formatted language back
        // in the result's info field.
        AloneLoginManager.get().getLocaleLanguage(context, LanguageUtil.getCurrentLocale(context))
                .subscribe(new Subscriber<Result<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Response<String> res = Response.fromThrowable(RspCode.FAILED, e);
                        callback.call(1, res);
                        ErrorUtil.printStacktrace(e);
                    }

                    @Override
                    public void onNext(Result<Void> result) {
                        // On an OK result the info string is stored through
                        // LanguageUtil.setLocalLanguage before the callback, and is then returned
                        // as the payload with SUCCESS.
                        if (result != null && result.isOk()) {
                            SDKLog.i("getLocaleLanguage" + result.getInfo());
                            LanguageUtil.setLocalLanguage(context, result.getInfo());
                            callback.call(0,
                                    Response.fromData(RspCode.SUCCESS, result.getInfo()));
                        } else {
                            // A null or non-OK result fails with flag 1, a fixed English message
                            // and an empty-string payload.
                            callback.call(1,
                                    Response.fromData(RspCode.FAILED,
                                            "get format locale language failed", ""));
                        }
                    }
                });
        // Verify event sent after the subscription is set up, naming the method and line from
        // stack frame 2.
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    @Override
    public boolean checkPermissions(Context context, String[] permissions, String note) {
        // Here the verify event comes before the work, because the method ends by returning the
        // permission check result.
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Returns Util.checkPermission's answer directly; context, permissions and note are passed
        // through unchanged.
        return Util.checkPermission(context, permissions, note);
    }

    @Override
    public void thirdExtend(String key, String jsonString) {
        // Forwarded to AloneLoginManager with no callback and no event.
        AloneLoginManager.get().thirdExtend(key, jsonString);
    }

    @Override
    public void thirdExtendWithCallback(String key, String jsonString, Callback<String> callback) {
        // The callback goes to AloneLoginManager, which must call it; this class builds no
        // Response for this path.
        AloneLoginManager.get().thirdExtendWithCallback(key, jsonString, callback);
    }

    @Override
    public void setGlobalCallback(Callback<String> callback) {
        // No global callback is kept.
    }

    /**
     * Holder class for the lazy singleton: INS is created when CREATOR is first initialized, which
     * happens on the first get() call.
     */
    private static final class CREATOR {
        private static final AloneApiImpl INS = new AloneApiImpl();
    }

}
