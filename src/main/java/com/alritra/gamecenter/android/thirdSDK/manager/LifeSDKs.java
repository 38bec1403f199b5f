package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

/**
 * SDKs that follow the activity's resume, pause and results.
 */
public class LifeSDKs extends SDKs<SDKLife> {
    /**
     * One registry for the whole process; get() always returns it.
     */
    private static final LifeSDKs INS = new LifeSDKs();

    public static LifeSDKs get() {
        return INS;
    }

    private LifeSDKs() {
    }
}
