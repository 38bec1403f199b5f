package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKSwitchAccount;

/**
 * Login SDKs that can switch accounts, by login type.
 */
public class SwitchAccountSDKs extends SDKs<SDKSwitchAccount> {
    /**
     * One registry for the whole process; the private constructor blocks other instances, and
     * get() returns it.
     */
    private static final SwitchAccountSDKs INS = new SwitchAccountSDKs();

    public static SwitchAccountSDKs get() {
        return INS;
    }

    private SwitchAccountSDKs() {
    }
}
