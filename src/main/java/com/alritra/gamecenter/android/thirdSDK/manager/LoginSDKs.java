/*
 * Holds the one process-wide registry of login SDKs; get() always returns the same instance.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

/**
 * Login SDKs by login type.
 */
public class LoginSDKs extends SDKs<SDKLogin> {
    private static final LoginSDKs INS = new LoginSDKs();

    public static LoginSDKs get() {
        return INS;
    }

    private LoginSDKs() {
    }
}
