package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A third-party SDK driven by ThirdSDKManager through the app and activity start.
 */
public interface SDK {
    /**
     * Called in the order of the app's start: base context, application, then activity.
     */
    void onAttachBaseContext(Context base, Application app);

    void onApplicationCreate(Application app);

    void onActivityCreate(Activity activity);

    /**
     * Passed on as the app receives it.
     */
    void onConfigurationChanged(Configuration newConfig);
}
