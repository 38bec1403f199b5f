/*
 * Holds the one process-wide registry of pay SDKs; the private constructor keeps it single.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;

/**
 * Pay SDKs by pay type.
 */
public class PaySDKs extends SDKs<SDKPay> {
    private static final PaySDKs INS = new PaySDKs();

    public static PaySDKs get() {
        return INS;
    }

    private PaySDKs() {
    }
}
