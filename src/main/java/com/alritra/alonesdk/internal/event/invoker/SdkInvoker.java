/*
 * Routes login, token, account-switch, user-info, payment, exit and extension requests to the
 * third-party SDK adapter registered under a type name, and forwards Activity lifecycle events to
 * the registered adapters. Each public request method first looks the adapter up in its registry
 * singleton. When no adapter is found, the Observable methods return an error Observable carrying
 * LoginTypeError or PayTypeError, and the void methods log and return. Login flows chain identity
 * retrieval into token retrieval, then stamp the resulting TokenInfo with the login type, an auto
 * flag and two tracking ids. Lifecycle forwarding starts only after init() subscribes to the named
 * RxBus events.
 */
package com.alritra.alonesdk.internal.event.invoker;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.event.UnSafeEvent;
import com.alritra.alonesdk.internal.exception.LoginTypeError;
import com.alritra.alonesdk.internal.exception.PayTypeError;
import com.alritra.alonesdk.internal.login.LoginUtil;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExit;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKExtendWithCallback;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamecenter.android.thirdSDK.SDKSwitchAccount;
import com.alritra.gamecenter.android.thirdSDK.SDKUserInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendWithCallbackSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeMoreSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.SwitchAccountSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.UserInfoSDKs;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds no fields, so the lookups always read the registries' current contents at call time.
 */
public class SdkInvoker {

    /**
     * Returns the adapter's identity stream unchanged, with no token request, no TokenInfo
     * enrichment and no scheduler switch. An unknown type reaches the caller through onError
     * instead of being thrown.
     */
    @NonNull
    public Observable<IdentityInfo> getIdentity(String type, HashMap<String, String> extras) {
        // Logs extras as an empty string when null, so a missing map does not throw here.
        SDKLog.i("invoke login sdk getIdentity " + type + "\t" + (extras == null ? "" : extras.toString()));
        final SDKLogin login = LoginSDKs.get().getSDK(type);

        if (login == null) {
            SDKLog.i("query login sdk failed");
            return Observable.error(new LoginTypeError(type));
        }

        return login.getIdentity(type, extras);
    }

    @NonNull
    public Observable<Result<TokenInfo>> getToken(@NonNull final IdentityInfo identityInfo) {
        // The log line reads identityInfo's fields before the lookup, so identityInfo must be
        // non-null despite any later null handling.
        SDKLog.i("invoke login sdk getToken " + identityInfo.type + "\t" + identityInfo.indentity + "\t" + (identityInfo.extras == null ? "" : identityInfo.extras.toString()));
        final SDKLogin login = LoginSDKs.get().getSDK(identityInfo.type);

        if (login == null) {
            SDKLog.i("query login sdk failed");
            return Observable.error(new LoginTypeError(identityInfo.type));
        }
        // Passes the identity's own extras, so the auto flag set during enrichment comes from
        // identityInfo.extras, not from any caller map.
        return getToken(identityInfo, login, identityInfo.extras);
    }

    @NonNull
    public Observable<Result<TokenInfo>> loginByType(final String type, final HashMap<String, String> extras) {
        SDKLog.i("invoke login sdk loginByType " + type + "\t" + (extras == null ? "" : extras.toString()));
        final SDKLogin login = LoginSDKs.get().getSDK(type);

        if (login == null) {
            SDKLog.i("query login sdk failed");
            return Observable.error(new LoginTypeError(type));
        }

        return login.getIdentity(type, extras)
                .flatMap(new Func1<IdentityInfo, Observable<Result<TokenInfo>>>() {
                    @Override
                    public Observable<Result<TokenInfo>> call(final IdentityInfo identityInfo) {
                        return getToken(identityInfo, login, extras);
                    }
                });
    }

    /**
     * Shared token step for every login path; the login adapter and extras vary by caller, while
     * the enrichment is the same for all of them.
     */
    private Observable<Result<TokenInfo>> getToken(@NonNull final IdentityInfo identityInfo, @NonNull final SDKLogin login, final HashMap<String, String> extras) {
        return login.getToken(identityInfo, extras)
                .map(new Func1<Result<TokenInfo>, Result<TokenInfo>>() {
                    @Override
                    public Result<TokenInfo> call(Result<TokenInfo> result) {
                        // Only a successful result with non-null data is changed; failed or empty
                        // results pass through untouched, so callers must still check isOk().
                        if (result.getData() != null && result.isOk()) {
                            // Mutates the adapter's TokenInfo in place instead of copying it, so
                            // the emitted object carries the requested login type.
                            result.getData().type = identityInfo.type;
                            result.getData().auto = LoginUtil.getExtraAuto(extras);
                            // Creates the map when the adapter left it null, so the two puts below
                            // cannot throw.
                            if (result.getData().extras == null) {
                                result.getData().extras = new HashMap<>();
                            }
                            // Both tracking keys are always written, with an empty string when ids
                            // is null or the entry is empty; any value the adapter set under these
                            // keys is overwritten. For example, ids = {sdk_login_track_id=t1}
                            // yields sdk_interface_type="" and sdk_login_track_id="t1".
                            result.getData().extras.put("sdk_interface_type", (identityInfo.ids != null && !TextUtils.isEmpty(identityInfo.ids.get("sdk_interface_type"))) ? identityInfo.ids.get("sdk_interface_type") : "");

                            result.getData().extras.put("sdk_login_track_id", (identityInfo.ids != null && !TextUtils.isEmpty(identityInfo.ids.get("sdk_login_track_id"))) ? identityInfo.ids.get("sdk_login_track_id") : "");
                        }
                        return result;
                    }
                });
    }


    @NonNull
    public Observable<Result<TokenInfo>> switchThirdAccount(final String type, final HashMap<String, String> extras) {
        final SDKSwitchAccount login = SwitchAccountSDKs.get().getSDK(type);
        if (login == null) {
            SDKLog.i("query switchAccount sdk failed");
            return Observable.error(new LoginTypeError(type));
        }
        return login.switchAccount(type, extras)
                .flatMap(new Func1<IdentityInfo, Observable<Result<TokenInfo>>>() {
                    @Override
                    public Observable<Result<TokenInfo>> call(final IdentityInfo identityInfo) {
                        // Uses the switched identity's extras, not the caller's, for the auto flag
                        // and enrichment.
                        return getToken(identityInfo, login, identityInfo.extras);
                    }
                });
    }


    /**
     * This is the only lookup that schedules its work: the adapter call is subscribed on the
     * computation scheduler and its results are delivered on the Android main thread. The
     * not-found error is emitted without that switch. A missing adapter is reported as a
     * LoginTypeError even though this is a user-info lookup.
     */
    public Observable<HashMap<String, String>> getUserInfo(String type) {
        SDKUserInfo info = UserInfoSDKs.get().getSDK(type);
        if (info == null) {
            SDKLog.i("query userInfo sdk failed");
            return Observable.error(new LoginTypeError(type));
        }

        return info.getUserInfo(type)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the payment adapter's info stream as is; an unknown type fails with PayTypeError.
     */
    public Observable<HashMap<String, String>> getPayInfo(String type) {
        SDKPay payRequest = PaySDKs.get().getSDK(type);

        if (payRequest == null) {
            SDKLog.i("query pay sdk failed [" + type + "]");
            return Observable.error(new PayTypeError(type));
        }

        return payRequest.getPayInfo(type);
    }

    @NonNull
    public Observable<PayResult> payByType(String type, OrderInfo orderInfo) {

        SDKPay payRequest = PaySDKs.get().getSDK(type);

        if (payRequest == null) {
            SDKLog.i("query pay sdk failed [" + type + "]");
            return Observable.error(new PayTypeError(type));
        }

        return payRequest.pay(type, orderInfo);
    }

    @NonNull
    public Observable<PayResult> payByTypeNew(String type, PayReq payReq) {

        SDKPay payRequest = PaySDKs.get().getSDK(type);

        if (payRequest == null) {
            SDKLog.i("query pay sdk failed [" + type + "]");
            return Observable.error(new PayTypeError(type));
        }

        return payRequest.pay(type, payReq);
    }

    /**
     * A missing adapter only produces an error log, so the caller gets no signal that nothing ran.
     */
    public void exitGame(String sdkname) {
        SDKExit sdkExit = ExitSDKs.get().getSDK(sdkname);
        if (sdkExit == null) {
            SDKLog.e("The corresponding SDK was not found, please confirm sdkname");
            return;
        }
        sdkExit.exitGame();
    }

    /**
     * Uses the same exit registry as exitGame, so an adapter must be registered there to support
     * logout.
     */
    public void logoutAccount(String sdkname) {
        SDKExit sdkExit = ExitSDKs.get().getSDK(sdkname);
        if (sdkExit == null) {
            SDKLog.e("The corresponding SDK was not found, please confirm sdkname");
            return;
        }
        sdkExit.logoutAccount();
    }

    /**
     * Passes sdkname back to the adapter together with the command string, so one adapter can
     * serve several names.
     */
    public void thirdExtend(String sdkname, String command) {
        SDKExtend sdkExtend = ExtendSDKs.get().getSDK(sdkname);
        if (sdkExtend == null) {
            SDKLog.e("未找到对应的SDK，请确认sdkName");
            return;
        }
        sdkExtend.command(sdkname, command);
    }

    /**
     * If no adapter is found, the callback is never invoked.
     */
    public void thirdExtendWithCallback(String sdkname, String command, Callback<String> callback) {
        SDKExtendWithCallback sdkExtendWithCallback = ExtendWithCallbackSDKs.get().getSDK(sdkname);
        if (sdkExtendWithCallback == null) {
            SDKLog.e("未找到对应的SDK，请确认sdkName");
            return;
        }
        sdkExtendWithCallback.command(sdkname, command, callback);
    }


    /**
     * Lifecycle routing: destroy goes to the DestroySDKs registry; pause, resume and activity
     * result go to LifeSDKs; start, stop, restart and new intent go to LifeMoreSDKs. The string
     * keys must match the names under which the events are posted on RxBus.
     */
    public void init() {

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_DESTROY") {
            @Override
            public void onNext(Activity activity) {
                callOnActivityDestory(activity);
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_PAUSE") {
            @Override
            public void onNext(Activity activity) {
                callOnPause(activity);
            }
        });


        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_RESTART") {
            @Override
            public void onNext(Activity activity) {
                // The Activity payload is ignored here and for stop and start, because the
                // SDKLifeMore callbacks used take no argument.
                callOnRestart();
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_STOP") {
            @Override
            public void onNext(Activity activity) {
                callOnStop();
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_START") {
            @Override
            public void onNext(Activity activity) {
                callOnStart();
            }
        });

        // This event carries an Intent rather than an Activity, so its payload type differs from
        // the other lifecycle events.
        RxBus.get().subscribe(new UnSafeEvent<Intent>("ON_NEW_INTENT") {
            @Override
            public void onNext(Intent i) {
                callOnNewIntent(i);
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_RESUME") {
            @Override
            public void onNext(Activity activity) {
                callOnResume(activity);
            }
        });


        // The payload is the SDKLife.ActivityResult itself, passed unchanged to each adapter.
        RxBus.get().subscribe(new UnSafeEvent<SDKLife.ActivityResult>("ON_ACT_RESULT") {
            @Override
            public void onNext(SDKLife.ActivityResult result) {
                callOnActivityResult(result);
            }
        });


    }

    /**
     * Reads the LifeMoreSDKs list on every event, so adapters registered after init() still
     * receive events; a null or empty list forwards nothing.
     */
    private void callOnNewIntent(Intent i) {
        List<SDKLifeMore> sdkLifes = LifeMoreSDKs.get().getAll();
        if (sdkLifes != null && sdkLifes.size() > 0) {
            for (SDKLifeMore sdk : sdkLifes) {
                sdk.onNewIntent(i);
            }

        }
    }

    private void callOnStart() {
        List<SDKLifeMore> sdkLifeMores = LifeMoreSDKs.get().getAll();
        if (sdkLifeMores != null && sdkLifeMores.size() > 0) {
            for (SDKLifeMore sdk : sdkLifeMores) {
                sdk.onStart();
            }

        }
    }

    private void callOnStop() {
        List<SDKLifeMore> sdkLifeMores = LifeMoreSDKs.get().getAll();
        if (sdkLifeMores != null && sdkLifeMores.size() > 0) {
            for (SDKLifeMore sdk : sdkLifeMores) {
                sdk.onStop();
            }

        }
    }

    private void callOnRestart() {
        List<SDKLifeMore> sdkLifeMores = LifeMoreSDKs.get().getAll();
        if (sdkLifeMores != null && sdkLifeMores.size() > 0) {
            for (SDKLifeMore sdk : sdkLifeMores) {
                sdk.onRestart();
            }

        }
    }

    /**
     * A null list ends the call, and null entries are skipped, so one missing adapter does not
     * stop the others from being notified.
     */
    private void callOnActivityDestory(Activity activity) {
        List<SDKDestroy> sdkDestroys = DestroySDKs.get().getAll();
        if (sdkDestroys == null)
            return;
        for (SDKDestroy sdkDestroy : sdkDestroys) {
            if (sdkDestroy != null)
                sdkDestroy.onActivityDestroy(activity);
        }
    }

    /**
     * Each SDKLife adapter receives the same result object, in list order.
     */
    private void callOnActivityResult(SDKLife.ActivityResult result) {
        List<SDKLife> sdkLifes = LifeSDKs.get().getAll();
        if (sdkLifes == null)
            return;
        for (SDKLife sdkLife : sdkLifes) {
            if (sdkLife != null)
                sdkLife.onActivityResult(result);
        }
    }

    /**
     * Follows the same null-list and null-entry rules as destroy, forwarding the resumed Activity.
     */
    private void callOnResume(Activity activity) {
        List<SDKLife> sdkLifes = LifeSDKs.get().getAll();
        if (sdkLifes == null)
            return;
        for (SDKLife sdkLife : sdkLifes) {
            if (sdkLife != null)
                sdkLife.onResume(activity);
        }
    }

    /**
     * Mirrors callOnResume and reads the same LifeSDKs registry, so any adapter that gets resume
     * events also gets pause events.
     */
    private void callOnPause(Activity activity) {
        List<SDKLife> sdkLifes = LifeSDKs.get().getAll();
        if (sdkLifes == null)
            return;
        for (SDKLife sdkLife : sdkLifes) {
            if (sdkLife != null)
                sdkLife.onPause(activity);
        }
    }
}
