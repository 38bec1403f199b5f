package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

/**
 * SDKs that take string commands, by name.
 */
public class ExtendSDKs extends SDKs<SDKExtend> {
    /**
     * One registry for the whole process; get() always returns it.
     */
    private static final ExtendSDKs INS = new ExtendSDKs();

    public static ExtendSDKs get() {
        return INS;
    }

    private ExtendSDKs() {
    }
}
