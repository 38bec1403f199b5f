package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExit;

/**
 * SDKs that exit the game or log out, by login type.
 */
public class ExitSDKs extends SDKs<SDKExit> {
    /**
     * One registry for the whole process; get() always returns it.
     */
    private static final ExitSDKs INS = new ExitSDKs();

    public static ExitSDKs get() {
        return INS;
    }

    private ExitSDKs() {
    }
}
