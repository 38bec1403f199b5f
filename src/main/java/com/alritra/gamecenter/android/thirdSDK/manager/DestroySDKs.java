package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

/**
 * SDKs to release when the activity is destroyed.
 */
public class DestroySDKs extends SDKs<SDKDestroy> {
    /**
     * One registry for the whole process; the private constructor blocks other instances.
     */
    private static final DestroySDKs INS = new DestroySDKs();

    public static DestroySDKs get() {
        return INS;
    }

    private DestroySDKs() {
    }
}
