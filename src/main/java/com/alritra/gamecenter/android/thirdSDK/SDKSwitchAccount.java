package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.login.IdentityInfo;

import java.util.HashMap;

import rx.Observable;

/**
 * A login channel that can change to another of its accounts.
 */
public interface SDKSwitchAccount extends SDKLogin {
    /**
     * Gives the new account's identity, not a token.
     */
    Observable<IdentityInfo> switchAccount(String loginType, HashMap<String, String> extras);
}
