package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKUserInfo;

/**
 * SDKs that give the channel's user profile, by type.
 */
public class UserInfoSDKs extends SDKs<SDKUserInfo> {
    /**
     * One registry for the whole process; get() always returns it.
     */
    private static final UserInfoSDKs INS = new UserInfoSDKs();

    public static UserInfoSDKs get() {
        return INS;
    }

    private UserInfoSDKs() {
    }
}
