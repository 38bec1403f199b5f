package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;

/**
 * SDKs that follow the activity's start, stop, restart and new intents.
 */
public class LifeMoreSDKs extends SDKs<SDKLifeMore> {
    /**
     * One registry for the whole process; the private constructor blocks other instances.
     */
    private static final LifeMoreSDKs INS = new LifeMoreSDKs();

    public static LifeMoreSDKs get() {
        return INS;
    }

    private LifeMoreSDKs() {
    }
}
