/*
 * Builds and sends the account requests of the login flow as Rx Observables: token login, user
 * lookup, identity check, account binding, identity login, avatar and profile upload, and language
 * lookups. Each method fills a HashMap of form fields from the app, device and string configs, the
 * caller's objects and any extras, then sends it through ApiHelper and turns the reply into a
 * typed Result. Most methods do their work inside Observable.create, so nothing is sent until
 * someone subscribes, and they block on the request from an io thread. The login, check and bind
 * methods record start, success and failure events with the same track id and interface type.
 * Those two keys are first written back into the caller's extras or ids map, so the caller's
 * object is changed as a side effect.
 */
package com.alritra.alonesdk.internal.login;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calrivik.log.ebarton.EventType;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.CheckInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.AloneRuntimeError;
import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.BitmapUtil;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.SDKLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Has no fields of its own; each call reads the config and login status singletons when it runs,
 * so two calls may send different device or auth values if the config changes between them.
 */
public class AloneLoginReqManager {
    /**
     * Private so that the only instance is the one held by CREATOR and returned by get().
     */
    private AloneLoginReqManager() {
    }

    /**
     * The holder class is initialized by the JVM on first access, so the instance is built lazily
     * and concurrent first callers all get the same object without locking.
     */
    public static AloneLoginReqManager get() {
        return CREATOR.INS;
    }

    /**
     * Builds the request fields when this method is called, but resolves the UUID, records the
     * start event and sends the request only on subscription. No observeOn is applied, so the
     * parsed Result is delivered on whichever thread the ApiHelper Observable emits on, not
     * necessarily the main thread. The same params map is reused if the Observable is subscribed
     * more than once.
     */
    public Observable<Result<LoginInfo>> loginByToken(final TokenInfo tokenInfo) {
        // Declared final because the anonymous OnSubscribe below captures it and writes the
        // resolved UUID into it later.
        final HashMap<String, String> params = new HashMap<>();
        params.put("token", tokenInfo.token);
        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());
        params.put("phoneType", Configs.device().getPhoneType());
        params.put("deviceName", Configs.device().getDeviceName());
        params.put("mac", Configs.device().getMac());
        params.put("imei", Configs.device().getIMEI());
        params.put("imsi", Configs.device().getIMSI());
        params.put("androidId", Configs.device().getAndroidId());
        params.put("iccid", Configs.device().getICCID());
        params.put("packageName", Configs.device().getPackageName());
        params.put("channelName", Configs.string().getMainChannel());
        params.put("buildNumber", Configs.string().getBuildNumber());
        params.put("versionCode", Configs.device().getVersionCode());
        // This value is only provisional: if the config UUID is empty here, the subscribe step
        // below generates one and replaces this entry.
        params.put("uuid_v4", Configs.device().getUUID());
        //add tracker message
        params.put("sdk_c_login_channel_type", tokenInfo.type);
        params.put("sdk_c_login_type", ThirdSDKManager.get()
                .getSdkLoginType(tokenInfo.type));
        // Creates the extras map in place, so after this call tokenInfo.extras is never null and
        // the caller sees the new map.
        if (tokenInfo.extras == null) {
            tokenInfo.extras = new HashMap<>();
        }
        // Makes sure both tracking keys exist so the events below always carry them; a missing key
        // becomes an empty string, while a key already present keeps its value, even a null one,
        // because only containsKey is checked.
        tokenInfo.extras.put("sdk_login_track_id", (tokenInfo.extras
                .containsKey("sdk_login_track_id")) ? tokenInfo.extras
                .get("sdk_login_track_id") : "");
        tokenInfo.extras.put("sdk_interface_type", (tokenInfo.extras
                .containsKey("sdk_interface_type")) ? tokenInfo.extras
                .get("sdk_interface_type") : "");
        // Extras are copied after the standard fields, so an extra named like a standard field,
        // such as appId, replaces the config value in the request.
        for (String key : tokenInfo.extras.keySet()) {
            params.put(key, tokenInfo.extras.get(key));
        }

        // Runs on an io thread because of subscribeOn below; generating the UUID and the event
        // call happen there rather than on the caller's thread.
        return Observable.create(new Observable.OnSubscribe<HashMap<String, String>>() {
            @Override
            public void call(final Subscriber<? super HashMap<String, String>> subscriber) {
                String uuid = "";
                // Generates and saves a UUID only when the config has none, so later calls read
                // the stored value; for example an empty config value leads to one call to
                // CMacAddr2, and every later call takes the else branch.
                if (TextUtils.isEmpty(Configs.device().getUUID())) {
                    uuid = CMacAddr2.get().getUuid(Configs.ctx());
                    AloneConfigImpl.get().setUUID(uuid);
                    SDKLog.i("=======1========" + uuid);
                } else {
                    uuid = Configs.device().getUUID();
                    SDKLog.i("========2=======" + uuid);
                }
                // Overwrites the provisional uuid_v4 set at build time, so the request carries the
                // resolved value even on the first login, when the config was still empty.
                params.put("uuid_v4", uuid);
                // Records the start event before the request, using the same login type, channel
                // type, interface type and track id that the success and failure events use below,
                // so the three can be matched.
                GASDKMnanger.getGASDK().track(
                        EventType.LOGIN,
                        "sdk_c_login_by_token_by_sdkserver_start",
                        SDKParamsBuilder
                                .newInstance()
                                .append("sdk_login_type",
                                        ThirdSDKManager.get().getSdkLoginType(
                                                tokenInfo.type))
                                .append("sdk_login_channel_type",
                                        tokenInfo.type)
                                .append("sdk_interface_type",
                                        tokenInfo.extras
                                                .get("sdk_interface_type"))
                                .append("sdk_login_track_id",
                                        tokenInfo.extras
                                                .get("sdk_login_track_id"))
                                .append("sdk_event_type",
                                        "normal")
                );
                // Emits the finished map exactly once; flatMap then turns it into the single
                // server request.
                subscriber.onNext(params);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<HashMap<String, String>, Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call(HashMap<String, String> stringStringHashMap) {
                // Passes true as the third argument to getString, as the check, bind and identity
                // login requests do; setUserInfo and the language requests use the two-argument
                // form.
                return ApiHelper.get().getString(Configs.pkg().getServer() + "open/v5/user/loginByToken", stringStringHashMap, true)
                        .map(new Func1<String, Result<LoginInfo>>() {
                            @Override
                            public Result<LoginInfo> call(String s) {
                                // Uses the login-specific parser rather than the generic fromJson
                                // used by the other methods.
                                Result<LoginInfo> loginInfoResult = Result.parseLoginInfo(s);
                                // A reply counts as failed if either the data is missing or the
                                // result is not ok, so an ok code with no data still records the
                                // failure event with the server's info and code.
                                if (loginInfoResult.getData() == null || !loginInfoResult.isOk()) {
                                    GASDKMnanger
                                            .getGASDK()
                                            .track(EventType.LOGIN,
                                                    "sdk_c_login_by_token_by_sdkserver_fail",
                                                    SDKParamsBuilder
                                                            .newInstance()
                                                            .append("sdk_login_type",
                                                                    ThirdSDKManager.get()
                                                                            .getSdkLoginType(
                                                                                    tokenInfo.type))
                                                            .append("sdk_login_channel_type",
                                                                    tokenInfo.type)
                                                            .append("sdk_interface_type",
                                                                    tokenInfo.extras
                                                                            .get("sdk_interface_type"))
                                                            .append("sdk_login_track_id",
                                                                    tokenInfo.extras
                                                                            .get("sdk_login_track_id"))
                                                            .append("sdk_event_type",
                                                                    "abnormal")
                                                            .append("sdk_error_msg",
                                                                    loginInfoResult.getInfo())
                                                            .append("sdk_error_code",
                                                                    String.valueOf(loginInfoResult.getCode()))
                                            );
                                } else {

                                    // Success requires both data and an ok result; the tracking
                                    // step is the only difference between the branches, since the
                                    // same Result is returned in both.
                                    GASDKMnanger
                                            .getGASDK()
                                            .track(EventType.LOGIN,
                                                    "sdk_c_login_by_token_by_sdkserver_succ",
                                                    SDKParamsBuilder
                                                            .newInstance()
                                                            .append("sdk_login_type",
                                                                    ThirdSDKManager.get()
                                                                            .getSdkLoginType(
                                                                                    tokenInfo.type))
                                                            .append("sdk_login_channel_type",
                                                                    tokenInfo.type)
                                                            .append("sdk_interface_type",
                                                                    tokenInfo.extras
                                                                            .get("sdk_interface_type"))
                                                            .append("sdk_login_track_id",
                                                                    tokenInfo.extras
                                                                            .get("sdk_login_track_id"))
                                                            .append("sdk_event_type",
                                                                    "normal")
                                            );
                                }
                                // The Result is returned in both cases, so a server-side failure
                                // still reaches onNext; only transport or parsing exceptions
                                // become onError.
                                return loginInfoResult;
                            }
                        });
            }
        });
    }

    /**
     * Sends the same device fields as loginByToken but with no tracking keys and no extras. The
     * map is built eagerly, and no scheduler is set here, so threading is left entirely to the
     * Observable returned by ApiHelper.
     */
    public Observable<Result<UserListInfo>> listUserByToken(TokenInfo tokenInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", tokenInfo.token);
        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());
        params.put("phoneType", Configs.device().getPhoneType());
        params.put("deviceName", Configs.device().getDeviceName());
        params.put("mac", Configs.device().getMac());
        params.put("imei", Configs.device().getIMEI());
        params.put("imsi", Configs.device().getIMSI());
        params.put("androidId", Configs.device().getAndroidId());
        params.put("iccid", Configs.device().getICCID());
        params.put("packageName", Configs.device().getPackageName());
        params.put("channelName", Configs.string().getMainChannel());
        params.put("buildNumber", Configs.string().getBuildNumber());
        params.put("versionCode", Configs.device().getVersionCode());
        // Unlike loginByToken this sends the config UUID as is, so it may be empty if no UUID has
        // been generated yet.
        params.put("uuid_v4", Configs.device().getUUID());
        return ApiHelper.get().getString(Configs.pkg().getServer() + "open/v5/user/getUserInfo", params, true)
                .map(new Func1<String, Result<UserListInfo>>() {
                    @Override
                    public Result<UserListInfo> call(String s) {
                        // Parsing is mapped onto the request stream, so a malformed reply surfaces
                        // as onError of the returned Observable.
                        return Result.fromJson(s, UserListInfo.class);
                    }
                });
    }

    /**
     * Asks the server whether an account already exists for the given external identity. The
     * request is sent and parsed inside the subscribe step on an io thread, and the Result is
     * delivered on the Android main thread.
     */
    public Observable<Result<CheckInfo>> checkIdentity(final IdentityInfo identityInfo) {
        return Observable.create(new Observable.OnSubscribe<Result<CheckInfo>>() {
            @Override
            public void call(Subscriber<? super Result<CheckInfo>> subscriber) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The identity key is the type and identity joined by a colon; for example
                    // snsType "x" and indentity "42" give snsId "x:42".
                    params.put("snsId", identityInfo.snsType + ":"
                            + identityInfo.indentity);
                    params.put("appId", Configs.pkg().getAppId());
                    params.put("clientId", Configs.pkg().getClientId());
                    params.put("sdk_c_login_channel_type", identityInfo.type);
                    // Like the extras in loginByToken, the ids map is created in place and the two
                    // tracking keys are added to it, so the caller's IdentityInfo is changed.
                    if (identityInfo.ids == null) {
                        identityInfo.ids = new HashMap<>();
                    }
                    identityInfo.ids.put("sdk_login_track_id", (identityInfo.ids
                            .containsKey("sdk_login_track_id")) ? identityInfo.ids
                            .get("sdk_login_track_id") : "");
                    identityInfo.ids
                            .put("sdk_interface_type", (identityInfo.ids
                                    .containsKey("sdk_interface_type")) ? identityInfo.ids
                                    .get("sdk_interface_type") : "");
                    // Every id entry, including the two tracking keys, is sent as a request field
                    // and may replace a standard field of the same name.
                    for (String key : identityInfo.ids.keySet()) {
                        params.put(key, identityInfo.ids.get(key));
                    }
                    // The check events use sdk_check_type rather than the login type fields used
                    // by the login events.
                    GASDKMnanger
                            .getGASDK()
                            .track(EventType.LOGIN,
                                    "sdk_c_check_snsinfo_by_sdkserver_start",
                                    SDKParamsBuilder
                                            .newInstance()
                                            .append("sdk_check_type",
                                                    identityInfo.type)
                                            .append("sdk_interface_type",
                                                    identityInfo.ids
                                                            .get("sdk_interface_type"))
                                            .append("sdk_login_track_id",
                                                    identityInfo.ids
                                                            .get("sdk_login_track_id"))
                                            .append("sdk_event_type",
                                                    "normal")
                            );
                    String url = Configs.pkg().getServer()
                            + "open/v5/user/accountExistCheck";

                    // Waits on this io thread for the first reply; an HTTP or network error thrown
                    // here is caught below and becomes onError.
                    Observable<String> ret = ApiHelper.get().getString(url,
                            params, true);
                    // The generic JSON parser is used here, so the shape of CheckInfo decides
                    // which reply fields are read.
                    Result<CheckInfo> r = Result.fromJson(ret.toBlocking()
                            .first(), CheckInfo.class);
                    // Only a reply that is ok and has data counts as a success; the success event
                    // records whether the account exists as a string, for example "true".
                    if (r.getData() != null && r.isOk()) {
                        GASDKMnanger
                                .getGASDK()
                                .track(EventType.LOGIN,
                                        "sdk_c_check_snsinfo_by_sdkserver_succ",
                                        SDKParamsBuilder
                                                .newInstance()
                                                .append("sdk_check_type",
                                                        identityInfo.type)
                                                .append("sdk_interface_type",
                                                        identityInfo.ids
                                                                .get("sdk_interface_type"))
                                                .append("sdk_login_track_id",
                                                        identityInfo.ids
                                                                .get("sdk_login_track_id"))
                                                .append("sdk_event_type",
                                                        "normal")
                                                .append("sdk_event_tips",
                                                        String.valueOf(r.getData().exist))
                                );
                    } else {
                        // Records the server's message and code so a failed check can be told
                        // apart from a missing account, which is a success with exist false.
                        GASDKMnanger
                                .getGASDK()
                                .track(EventType.LOGIN,
                                        "sdk_c_check_snsinfo_by_sdkserver_fail",
                                        SDKParamsBuilder
                                                .newInstance()
                                                .append("sdk_check_type",
                                                        identityInfo.type)
                                                .append("sdk_interface_type",
                                                        identityInfo.ids
                                                                .get("sdk_interface_type"))
                                                .append("sdk_login_track_id",
                                                        identityInfo.ids
                                                                .get("sdk_login_track_id"))
                                                .append("sdk_event_type",
                                                        "abnormal")
                                                .append("sdk_error_msg",
                                                        r.getInfo())
                                                .append("sdk_error_code",
                                                        String.valueOf(r.getCode()))
                                );
                    }
                    // The Result is emitted even when the server reports failure, so subscribers
                    // must check isOk or the data themselves.
                    subscriber.onNext(r);
                } catch (Exception e) {
                    // Any exception in building, sending or parsing ends here, including a failure
                    // thrown by the tracking calls.
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Links an external identity to an existing account, sending the user id with the token and
     * password held in loginInfo. The request runs on an io thread and the Result is delivered on
     * the main thread.
     */
    public Observable<Result<Void>> bindSns(final String uid,
                                            final LoginInfo loginInfo, final IdentityInfo identityInfo) {
        return Observable.create(new Observable.OnSubscribe<Result<Void>>() {
            @Override
            public void call(Subscriber<? super Result<Void>> subscriber) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Uses the same type-colon-identity key format as checkIdentity and
                    // getToken4Sns, so the server sees one identity key across all three requests.
                    params.put("snsId", identityInfo.snsType + ":"
                            + identityInfo.indentity);
                    params.put("userId", uid);
                    params.put("token", loginInfo.token);
                    // The password is sent as a plain form field, taken from loginInfo.userPwd.
                    params.put("passwd", loginInfo.userPwd);
                    params.put("appId", Configs.pkg().getAppId());
                    params.put("clientId", Configs.pkg().getClientId());
                    params.put("deviceId", Configs.device().getMDeviceId());
                    params.put("mac", Configs.device().getMac());
                    params.put("imei", Configs.device().getIMEI());
                    params.put("androidId", Configs.device().getAndroidId());
                    params.put("phoneType", Configs.device().getPhoneType());
                    params.put("iccid", Configs.device().getICCID());
                    params.put("imsi", Configs.device().getIMSI());
                    params.put("deviceName", Configs.device().getDeviceName());
                    // Reads the stored UUID without generating one, so it is empty if neither
                    // login method has generated it yet.
                    params.put("uuid_v4", Configs.device().getUUID());
                    //add tracker
                    params.put("sdk_c_login_channel_type", identityInfo.type);
                    if (identityInfo.ids == null) {
                        identityInfo.ids = new HashMap<>();
                    }
                    identityInfo.ids.put("sdk_login_track_id", (identityInfo.ids
                            .containsKey("sdk_login_track_id")) ? identityInfo.ids
                            .get("sdk_login_track_id") : "");
                    identityInfo.ids
                            .put("sdk_interface_type", (identityInfo.ids
                                    .containsKey("sdk_interface_type")) ? identityInfo.ids
                                    .get("sdk_interface_type") : "");
                    // Ids are copied last, so an id named like a standard field replaces it; for
                    // example an id "token" would replace the login token.
                    for (String key : identityInfo.ids.keySet()) {
                        params.put(key, identityInfo.ids.get(key));
                    }
                    GASDKMnanger
                            .getGASDK()
                            .track(EventType.LOGIN,
                                    "sdk_c_bind_by_sdkserver_start",
                                    SDKParamsBuilder
                                            .newInstance()
                                            .append("sdk_bind_type",
                                                    identityInfo.type)
                                            .append("sdk_interface_type",
                                                    identityInfo.ids
                                                            .get("sdk_interface_type"))
                                            .append("sdk_login_track_id",
                                                    identityInfo.ids
                                                            .get("sdk_login_track_id"))
                                            .append("sdk_event_type",
                                                    "normal")
                            );
                    String url = Configs.pkg().getServer()
                            + "open/v5/user/bindBySnsId";

                    Observable<String> ret = ApiHelper.get().getString(url,
                            params, true);
                    // The reply is parsed with Void as the data type, so only the code and info of
                    // the Result are used.
                    Result<Void> v = Result.fromJson(ret.toBlocking().first(),
                            Void.class);
                    // Success here is decided by the code alone being 0, not by isOk or by the
                    // data as in the other requests.
                    if (v.getCode() == 0) {
                        GASDKMnanger
                                .getGASDK()
                                .track(EventType.LOGIN,
                                        "sdk_c_bind_by_sdkserver_succ",
                                        SDKParamsBuilder
                                                .newInstance()
                                                .append("sdk_bind_type",
                                                        identityInfo.type)
                                                .append("sdk_interface_type",
                                                        identityInfo.ids
                                                                .get("sdk_interface_type"))
                                                .append("sdk_login_track_id",
                                                        identityInfo.ids
                                                                .get("sdk_login_track_id"))
                                                .append("sdk_event_type",
                                                        "normal")
                                );

                    } else {
                        GASDKMnanger
                                .getGASDK()
                                .track(EventType.LOGIN,
                                        "sdk_c_bind_by_sdkserver_fail",
                                        SDKParamsBuilder
                                                .newInstance()
                                                .append("sdk_bind_type",
                                                        identityInfo.type)
                                                .append("sdk_interface_type",
                                                        identityInfo.ids
                                                                .get("sdk_interface_type"))
                                                .append("sdk_login_track_id",
                                                        identityInfo.ids
                                                                .get("sdk_login_track_id"))
                                                .append("sdk_event_type",
                                                        "abnormal")
                                                .append("sdk_error_code",
                                                        String.valueOf(v.getCode()))
                                                .append("sdk_error_msg",
                                                        v.getInfo())
                                );

                    }
                    // The Result is emitted for both outcomes; callers decide success from its
                    // code.
                    subscriber.onNext(v);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs in with an external identity and returns a token. It resolves the UUID as loginByToken
     * does, merges the caller's extras and then the identity ids into the request, records start
     * and result events, and delivers the parsed TokenInfo Result on the main thread.
     */
    public Observable<Result<TokenInfo>> getToken4Sns(
            final IdentityInfo identityInfo, final HashMap<String, String> extras) {
        return Observable.create(new Observable.OnSubscribe<Result<TokenInfo>>() {
            @Override
            public void call(Subscriber<? super Result<TokenInfo>> subscriber) {
                try {
                    String uuid = "";
                    // Generates and stores a UUID on first use, so this request and later ones
                    // send the same value.
                    if (TextUtils.isEmpty(Configs.device().getUUID())) {
                        uuid = CMacAddr2.get().getUuid(Configs.ctx());
                        AloneConfigImpl.get().setUUID(uuid);
                        SDKLog.i("=======1========" + uuid);
                    } else {
                        uuid = Configs.device().getUUID();
                        SDKLog.i("======2=========" + uuid);
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("snsId", identityInfo.snsType + ":"
                            + identityInfo.indentity);
                    params.put("appId", Configs.pkg().getAppId());
                    params.put("clientId", Configs.pkg().getClientId());
                    params.put("deviceId", Configs.device().getMDeviceId());
                    params.put("mac", Configs.device().getMac());
                    params.put("imei", Configs.device().getIMEI());
                    params.put("androidId", Configs.device().getAndroidId());
                    params.put("phoneType", Configs.device().getPhoneType());
                    params.put("iccid", Configs.device().getICCID());
                    params.put("imsi", Configs.device().getIMSI());
                    params.put("deviceName", Configs.device().getDeviceName());
                    // Uses the resolved UUID directly rather than the config value, so it is set
                    // even on the first call.
                    params.put("uuid_v4", uuid);
                    // Takes the package name from the app context rather than from the device
                    // config used by the other requests.
                    params.put("packageName", Configs.ctx().getPackageName());
                    //add tracker
                    params.put("sdk_c_login_channel_type", identityInfo.type);
                    // Extras are merged before the ids, so when both contain the same key the
                    // value from ids wins.
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            params.put(key, extras.get(key));
                        }
                    }
                    if (identityInfo.ids == null) {
                        identityInfo.ids = new HashMap<>();
                    }
                    // Uses isEmpty rather than containsKey, so both a missing key and a null value
                    // become an empty string; for example a null track id is stored back and sent
                    // as "".
                    String trackId = TextUtils.isEmpty(identityInfo.ids
                            .get("sdk_login_track_id")) ? "" : identityInfo.ids
                            .get("sdk_login_track_id");
                    String interfactType = (TextUtils.isEmpty(identityInfo.ids
                            .get("sdk_interface_type"))) ? "" : identityInfo.ids
                            .get("sdk_interface_type");
                    // Writes the cleaned values back into the caller's ids so the request fields
                    // and all three events use the same strings.
                    identityInfo.ids.put("sdk_login_track_id", trackId);
                    identityInfo.ids.put("sdk_interface_type", interfactType);
                    // Copies the ids after the extras and standard fields, so they have the last
                    // word on any shared key.
                    for (String key : identityInfo.ids.keySet()) {
                        params.put(key, identityInfo.ids.get(key));
                    }
                    GASDKMnanger
                            .getGASDK()
                            .track(EventType.LOGIN,
                                    "sdk_c_login_by_sdkserver_start",
                                    SDKParamsBuilder
                                            .newInstance()
                                            .append("sdk_login_type",
                                                    ThirdSDKManager.get()
                                                            .getSdkLoginType(
                                                                    identityInfo.type))
                                            .append("sdk_login_channel_type",
                                                    identityInfo.type)
                                            .append("sdk_interface_type",
                                                    interfactType)
                                            .append("sdk_login_track_id",
                                                    trackId)
                                            .append("sdk_event_type",
                                                    "normal")
                            );
                    String url = Configs.pkg().getServer()
                            + "open/v5/user/loginBySnsId";
                    // Blocks this io thread until the first reply; an HTTP error is caught below
                    // and becomes onError.
                    Observable<String> ret = ApiHelper.get().getString(url,
                            params, true);
                    Result<TokenInfo> r = Result.fromJson(ret.toBlocking()
                            .first(), TokenInfo.class);
                    // Success needs code 0 and a token object; code 0 with no data is still
                    // recorded as a failure event.
                    if (r.getCode() == 0 && r.getData() != null) {
                        GASDKMnanger
                                .getGASDK()
                                .track(EventType.LOGIN,
                                        "sdk_c_login_by_sdkserver_succ",
                                        SDKParamsBuilder
                                                .newInstance()
                                                .append("sdk_login_type",
                                                        ThirdSDKManager.get()
                                                                .getSdkLoginType(
                                                                        identityInfo.type))
                                                .append("sdk_login_channel_type",
                                                        identityInfo.type)
                                                .append("sdk_interface_type",
                                                        interfactType)
                                                .append("sdk_login_track_id",
                                                        trackId)
                                                .append("sdk_event_type",
                                                        "normal")
                                );

                    } else {
                        GASDKMnanger
                                .getGASDK()
                                .track(EventType.LOGIN,
                                        "sdk_c_login_by_sdkserver_fail",
                                        SDKParamsBuilder
                                                .newInstance()
                                                .append("sdk_login_type",
                                                        ThirdSDKManager.get()
                                                                .getSdkLoginType(
                                                                        identityInfo.type))
                                                .append("sdk_login_channel_type",
                                                        identityInfo.type)
                                                .append("sdk_interface_type",
                                                        interfactType)
                                                .append("sdk_login_track_id",
                                                        trackId)
                                                .append("sdk_event_type",
                                                        "abnormal")
                                                .append("sdk_error_msg",
                                                        r.getInfo())
                                                .append("sdk_error_code",
                                                        String.valueOf(r.getCode()))
                                );

                    }
                    // Emits the Result whether or not login succeeded, so subscribers must check
                    // the code and data.
                    subscriber.onNext(r);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    //上传个人信息
    public Observable<Result<AvatarInfo>> setAvatar(final String param, final boolean isLocal) {
        // Sets the user's avatar either from a local image path, which is resized, compressed and
        // Base64 encoded, or from a URL passed through unchanged. Auth values come from
        // AloneLoginStatus at subscribe time, so the user should be logged in first. The upload is
        // a POST made on an io thread and the Result is delivered on the main thread.
        return Observable.create(new Observable.OnSubscribe<Result<AvatarInfo>>() {
            @Override
            public void call(Subscriber<? super Result<AvatarInfo>> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                try {
                    // When isLocal is true, param is read as an image file path; otherwise it is
                    // sent as is under url.
                    if (isLocal) {
                        SDKLog.i("zip bitmap : " + param);
                        // Asks BitmapUtil for a bitmap reduced with the bounds 128 and 128; a null
                        // return means the file could not be read as an image.
                        Bitmap bitmap = BitmapUtil.zipBitmap(param, 128, 128);
                        // Throwing here moves straight to the catch block, so an unreadable file
                        // reaches the subscriber as onError.
                        if (bitmap == null) {
                            throw new AloneRuntimeError("decode bitmap file failed.");
                        }
                        SDKLog.i("encode bitmap to string. size[width:" + bitmap.getWidth() + ", height:" + bitmap.getHeight() + "]");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(); //字节数组流
                        // JPEG quality starts at 100 and drops by 15 each pass of the loop below.
                        int pres = 100;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, pres, baos); //把压缩后的图片放入baos中
                        byte[] bytes = baos.toByteArray();
                        SDKLog.i(bytes.length / 1024 + "k");
                        // Integer division means the loop goes on until the data is under 5120
                        // bytes; for example 5119 bytes gives 4 and stops, while 5120 gives 5 and
                        // compresses again.
                        while (bytes.length / 1024 > 4) {// 看压缩后图片的大小如果大于4kb进行循环放缩尺寸
                            // 重置baos即清空baos
                            baos.reset();
                            // Quality goes 100, 85, 70, 55, 40, 25, 10, then -5, so at most six
                            // more compressions are tried before the error below.
                            pres -= 15;
                            // Gives up once quality would reach 0 or less, throwing with the
                            // localized text stored under image_press_error.
                            if (pres <= 0) {
                                throw new AloneRuntimeError(AloneSdk.getConfigs().getLangContent().get("image_press_error"));
                            }
                            // 每次都减少15
                            bitmap.compress(Bitmap.CompressFormat.JPEG, pres, baos);
                            // 将压缩后的图片保存到baos中
                            bytes = baos.toByteArray();
                            SDKLog.i(bytes.length / 1024 + "k");
                        }
                        // Sends the final JPEG bytes as Base64 text in the data field.
                        params.put("data", Base64.encode(bytes));
                    } else {
                        // A remote image is passed by URL only; no bitmap work is done.
                        params.put("url", param);
                    }
                    params.put("appId", Configs.pkg().getAppId());
                    params.put("clientId", Configs.pkg().getClientId());
                    // Takes the auth code and user id from the current login state when the
                    // request is built, not when setAvatar is called.
                    params.put("authorCode", AloneLoginStatus.get().getAuthCode());
                    params.put("userId", AloneLoginStatus.get().getUid());

                    String url = Configs.pkg().getServer() + "open/v3/user/setUserAvatar";
                    // Uses POST here, unlike every other request in this class, which carries the
                    // encoded image data.
                    Observable<String> ret = ApiHelper.get().postString(url, params);
                    Result<AvatarInfo> ai = Result.fromJson(ret.toBlocking().first(), AvatarInfo.class);
                    subscriber.onNext(ai);
                } catch (Exception e) {
                    // Logs only when the exception's class is exactly HttpException and its
                    // message contains 414, the HTTP status for a URI that is too long; subclasses
                    // are not matched, and the error is passed on either way.
                    if (e.getClass().equals(HttpException.class) && e.getMessage().contains("414")) {
                        SDKLog.e("image compress not enough");
                    }
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    //上传sdk多语言包信息
    public Observable<Result<AvatarInfo>> setUserInfo(final String lang, final HashMap<String, String> extras) {
        // Sends the user's language and any extra fields, with the user id and auth code of the
        // current login, and delivers the parsed Result on the main thread.
        return Observable.create(new Observable.OnSubscribe<Result<AvatarInfo>>() {
            @Override
            public void call(Subscriber<? super Result<AvatarInfo>> subscriber) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("userId", AloneLoginStatus.get().getUid());
                    params.put("authorCode", AloneLoginStatus.get()
                            .getAuthCode());
                    // Reads the client and app ids from AloneConfigImpl, not from Configs.pkg() as
                    // the other requests do.
                    params.put("clientId", AloneConfigImpl.get().getClientId());
                    params.put("appId", AloneConfigImpl.get().getAppId());
                    params.put("lang", lang);
                    // Extras are added after the standard fields, so an extra with a key such as
                    // userId replaces it.
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            params.put(key, extras.get(key));
                        }
                    }
                    String url = Configs.pkg().getServer()
                            + "open/v3/user/setUserInfo";
                    // Uses the two-argument getString, without the true flag passed by the login
                    // requests.
                    Observable<String> ret = ApiHelper.get().getString(url,
                            params);
                    // The reply is parsed into an AvatarInfo Result, the same type that setAvatar
                    // returns.
                    Result<AvatarInfo> r = Result.fromJson(ret.toBlocking()
                            .first(), AvatarInfo.class);
                    subscriber.onNext(r);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //获取多语言属于哪种
    public Observable<Result<Void>> getLocaleLanguage(final String localeLanguage) {
        // Sends a locale language string with the client id and a fixed client type, and emits the
        // reply as a Result with no typed data.
        return Observable.create(new Observable.OnSubscribe<Result<Void>>() {
            @Override
            public void call(Subscriber<? super Result<Void>> subscriber) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("language", localeLanguage);
                    // The client type is sent as the fixed value 1.
                    params.put("clientType", "1");
                    params.put("clientId", AloneConfigImpl.get().getClientId());

                    String url = Configs.pkg().getServer()
                            + "open/v4/sort/languageTypes";
                    Observable<String> ret = ApiHelper.get().getString(url,
                            params);
                    // Parsed with Void as the data type, so subscribers can read only the code and
                    // info of the Result from this method.
                    Result<Void> r = Result.fromJson(ret.toBlocking().first(),
                            Void.class);
                    subscriber.onNext(r);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    //获取多语言包
    public Observable<Result<Void>> getLanguageContent(final String localeLanguage) {
        // Requests content for a locale language with only the language field, no app, client or
        // user ids. The Result carries no typed data and is delivered on the main thread.
        return Observable.create(new Observable.OnSubscribe<Result<Void>>() {
            @Override
            public void call(Subscriber<? super Result<Void>> subscriber) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("language", localeLanguage);

                    // Uses a different endpoint path from getLocaleLanguage, so the two requests
                    // go to separate server routes.
                    String url = Configs.pkg().getServer()
                            + "open/v4/match/languagePackage";
                    Observable<String> ret = ApiHelper.get().getString(url,
                            params);
                    // As in getLocaleLanguage, the reply is read only for code and info, since
                    // Void is the data type.
                    Result<Void> r = Result.fromJson(ret.toBlocking().first(),
                            Void.class);
                    subscriber.onNext(r);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Holder class that keeps the single instance; it is loaded only when get() first reads INS.
     */
    private static final class CREATOR {
        /**
         * Built once during class initialization; the private constructor does no work, so
         * creating it cannot fail.
         */
        private static final AloneLoginReqManager INS = new AloneLoginReqManager();
    }
}
