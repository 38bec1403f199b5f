/*
 * Forwards the Application's attach, create and configuration-change callbacks to the SDK's app
 * injector, each after the superclass call.
 */
package com.welvozo.android.overseas.texas;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.AloneSdk;

/**
 * Drives the SDK's app chain, which must run before the game Activity calls
 * TexasAndroidManager.init.
 */
public class TexasApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the injector gets the base context before its
        // onCreate call.
        AloneSdk.getAppInjector().attachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AloneSdk.getAppInjector().onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AloneSdk.getAppInjector().onConfigurationChanged(newConfig);
    }
}
