/*
 * Static shortcuts: ctx() takes the context from ThirdSDKManager's singleton, and device, pkg and
 * string each return the same AloneConfigImpl instance, seen through a different interface.
 */
package com.alritra.alonesdk.internal.config;

import android.content.Context;

import com.alritra.alonesdk.AloneConfig;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

/**
 * Short access to the app context and the three views of AloneConfigImpl.
 */
public final class Configs {
    private Configs() {
    }

    public static Context ctx() {
        return ThirdSDKManager.get().getContext();
    }

    /**
     * Resolves through ctx(), so it fails if ThirdSDKManager holds no context yet.
     */
    public static String str(int resId) {
        return ctx().getString(resId);
    }

    public static DeviceConfig device() {
        return AloneConfigImpl.get();
    }

    public static AloneConfig pkg() {
        return AloneConfigImpl.get();
    }

    public static StringConfig string() {
        return AloneConfigImpl.get();
    }
}
