package com.alritra.gamecenter.android.thirdSDK;

import java.util.HashMap;

import rx.Observable;

/**
 * The user's profile in a channel.
 */
public interface SDKUserInfo {
    /**
     * Emits the profile fields for the given type as name-value pairs.
     */
    Observable<HashMap<String, String>> getUserInfo(String type);
}
