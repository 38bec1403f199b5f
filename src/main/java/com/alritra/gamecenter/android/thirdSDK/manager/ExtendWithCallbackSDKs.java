/*
 * Keeps one shared manager for SDKExtendWithCallback entries, built on the SDKs base class and
 * reached through get() because the constructor is private.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtendWithCallback;

/**
 * SDK manager for extend interfaces with callback
 */
public class ExtendWithCallbackSDKs extends SDKs<SDKExtendWithCallback> {
    private static ExtendWithCallbackSDKs instance;

    /**
     * 获取SDK管理对象
     */
    public static ExtendWithCallbackSDKs get() {
        // The first call creates the instance; each later call returns that same object.
        if (instance == null) {
            instance = new ExtendWithCallbackSDKs();
        }
        return instance;
    }

    /**
     * 禁止外部创建实例
     */
    private ExtendWithCallbackSDKs() {
    }
}
