/*
 * Drives account logins: identities and tokens come from the channel SDK that ThirdSDKManager's
 * invoker wraps, and the login itself from AloneLoginReqManager. The login paths all end in
 * loginByTokenAndSync, which records an accepted login with data in the AloneLoginStatus singleton
 * and saves it through AloneLoginDataManager. Later calls (refreshUserInfo, bindSns, updateAvatar,
 * setUserInfo) work on that shared state and fail with LoginError, or give no data, while no one
 * is logged in. Failures travel as Observable errors: GetTokenError for the token step, TokenError
 * for the login and BindSnsError for a bind.
 */
package com.alritra.alonesdk.internal.login;

import android.content.Context;

import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginData;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.invoker.SdkInvoker;
import com.alritra.alonesdk.internal.exception.BindSnsError;
import com.alritra.alonesdk.internal.exception.GetTokenError;
import com.alritra.alonesdk.internal.exception.LoginError;
import com.alritra.alonesdk.internal.exception.TokenError;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

/**
 * Login flows: the channel SDK (through the SdkInvoker) gives identity and token, the account
 * server the login; a login sets AloneLoginStatus and stores the account on the device.
 */
public class AloneLoginManager {
    private static final AloneLoginManager INS = new AloneLoginManager();

    private AloneLoginManager() {
    }

    public static AloneLoginManager get() {
        return INS;
    }

    /**
     * The invoker is looked up on each call rather than kept, so it follows whatever invoker
     * ThirdSDKManager holds at that moment.
     */
    private SdkInvoker invoker() {
        return ThirdSDKManager.get().getInvoker();
    }

    public Observable<IdentityInfo> getIdentity(String type, HashMap<String, String> extras) {
        return invoker().getIdentity(type, extras);
    }

    /**
     * The channel first turns the identity into a token; info is passed on only so that a token
     * failure can report it.
     */
    public Observable<Result<LoginInfo>> loginByIdentity(final IdentityInfo info) {
        return loginByToken(invoker().getToken(info), info);
    }

    /**
     * No identity is known on this path, so a GetTokenError from here carries null for it.
     */
    public Observable<Result<LoginInfo>> switchThirdAccount(String type, HashMap<String, String> extras) {
        return loginByToken(invoker().switchThirdAccount(type, extras), null);
    }

    /** Logs in again with the token stored for the account. */
    public Observable<Result<LoginInfo>> switchAccount(String uid) {
        AloneLoginDataWrapper stored = AloneLoginDataManager.get().find(uid);
        // An account that was never saved fails at once, with the uid in the message, and no
        // request is made.
        if (stored == null) {
            return Observable.error(new LoginError("no stored account " + uid));
        }
        // The stored type and auto flag go with the token, so the new login is saved under the
        // same type.
        return loginByTokenAndSync(new TokenInfo(stored.getToken(), stored.getType(), stored.isAuto()));
    }

    /**
     * The server's login (Result.parseLoginInfo); a refused token is a TokenError. A login with
     * data becomes the current one and is stored.
     */
    public Observable<Result<LoginInfo>> loginByTokenAndSync(final TokenInfo tokenInfo) {
        return AloneLoginReqManager.get().loginByToken(tokenInfo)
                .map(new Func1<Result<LoginInfo>, Result<LoginInfo>>() {
                    @Override
                    public Result<LoginInfo> call(Result<LoginInfo> result) {
                        // Throwing inside map ends the stream with onError, so callers see a
                        // refused login as an error, not as a result with a failing code.
                        if (!result.isOk()) {
                            throw new TokenError(result, tokenInfo);
                        }
                        LoginInfo info = result.getData();
                        // An accepted result without data passes through unchanged, and the
                        // current login and stored accounts stay as they were.
                        if (info != null) {
                            // This replaces any earlier login, and the token's type becomes the
                            // login type that refreshUserInfo reads later.
                            AloneLoginStatus.get().login(info, tokenInfo.type);
                            AloneLoginData data = AloneLoginData.fromLoginInfo(info);
                            data.setType(tokenInfo.type);
                            // The stored account is tagged with this app's package name as well as
                            // the token's type.
                            data.setPkName(Configs.ctx().getPackageName());
                            AloneLoginDataManager.get().save(data);
                        }
                        return result;
                    }
                });
    }

    public Observable<Result<UserListInfo>> refreshUserInfo() {
        LoginInfo current = AloneLoginStatus.get().getLoginInfo();
        if (current == null) {
            return Observable.error(new LoginError("not logged in"));
        }
        // The current login's token is sent with auto set to false, whatever flag that login used.
        return AloneLoginReqManager.get().listUserByToken(
                new TokenInfo(current.token, AloneLoginStatus.get().getType(), false));
    }

    /** Binds the sns identity to the logged-in account uid; the result carries that login. */
    public Observable<Result<LoginInfo>> bindSns(final String uid, final IdentityInfo info) {
        // Captured before the request: after a successful bind, the result is parsed from this
        // login's JSON, not from the server's answer.
        final LoginInfo current = AloneLoginStatus.get().getLoginInfo();
        if (current == null) {
            return Observable.error(new LoginError("not logged in"));
        }
        return AloneLoginReqManager.get().bindSns(uid, current, info)
                .map(new Func1<Result<Void>, Result<LoginInfo>>() {
                    @Override
                    public Result<LoginInfo> call(Result<Void> result) {
                        // A refused bind becomes an error that carries the uid, the identity and
                        // the server result.
                        if (!result.isOk()) {
                            throw new BindSnsError(uid, info, result);
                        }
                        return Result.parseLoginInfo(current.originalJson);
                    }
                });
    }

    /**
     * Both updates go through withLogin, which turns the server's answer into the current login.
     */
    public Observable<Result<LoginInfo>> updateAvatar(String path, boolean isLocal) {
        return withLogin(AloneLoginReqManager.get().setAvatar(path, isLocal));
    }

    public Observable<Result<LoginInfo>> setUserInfo(String lang, HashMap<String, String> extras) {
        return withLogin(AloneLoginReqManager.get().setUserInfo(lang, extras));
    }

    public Observable<Result<Void>> getLocaleLanguage(Context context, String localeLanguage) {
        return AloneLoginReqManager.get().getLocaleLanguage(localeLanguage);
    }

    public void exitGame(String type) {
        invoker().exitGame(type);
    }

    public void logoutAccount(String type) {
        // The channel logs out first and the local login is cleared after it; saved accounts are
        // not touched.
        invoker().logoutAccount(type);
        AloneLoginStatus.get().logout();
    }

    public void thirdExtend(String type, String command) {
        invoker().thirdExtend(type, command);
    }

    public void thirdExtendWithCallback(String type, String command, Callback<String> callback) {
        invoker().thirdExtendWithCallback(type, command, callback);
    }

    /** A refused token result (or none) is a GetTokenError; a token goes on to the login. */
    private Observable<Result<LoginInfo>> loginByToken(Observable<Result<TokenInfo>> token, final IdentityInfo info) {
        // flatMap starts the login request only once the token arrives, and the login's result or
        // error replaces the token's.
        return token.flatMap(new Func1<Result<TokenInfo>, Observable<Result<LoginInfo>>>() {
            @Override
            public Observable<Result<LoginInfo>> call(Result<TokenInfo> result) {
                // A token result that is ok but carries no data also counts as a failure.
                if (!result.isOk() || result.getData() == null) {
                    return Observable.error(new GetTokenError(result, info));
                }
                return loginByTokenAndSync(result.getData());
            }
        });
    }

    /**
     * An accepted update gives the current login with the new avatar, if one came back; a refused
     * one gives the server's code and info without data.
     */
    private Observable<Result<LoginInfo>> withLogin(Observable<Result<AvatarInfo>> update) {
        return update.map(new Func1<Result<AvatarInfo>, Result<LoginInfo>>() {
            @Override
            @SuppressWarnings("unchecked")
            public Result<LoginInfo> call(Result<AvatarInfo> result) {
                // The login is read when the answer arrives, not when the update was called.
                LoginInfo current = AloneLoginStatus.get().getLoginInfo();
                if (!result.isOk() || current == null) {
                    // A refusal, or a logout before the answer, gives the server's code and info
                    // with no data; the double cast changes only the generic type.
                    return (Result<LoginInfo>) (Result<?>) Result.fromVoid(result.getCode(), result.getInfo());
                }
                // A fresh parse of the login JSON, so this result is a separate object from the
                // LoginInfo that is held.
                Result<LoginInfo> login = Result.parseLoginInfo(current.originalJson);
                // Without a returned url, the result is the login as held, with its avatar
                // unchanged.
                if (result.getData() != null && result.getData().purl != null) {
                    // The held LoginInfo gets the new avatar too, so getLoginInfo shows it, while
                    // its originalJson stays as it was.
                    current.avatar = result.getData().purl;
                    login.getData().avatar = current.avatar;
                }
                return login;
            }
        });
    }
}
