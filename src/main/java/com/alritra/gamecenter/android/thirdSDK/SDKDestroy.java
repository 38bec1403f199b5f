/*
 * Lets an SDK act when the activity is destroyed.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

public interface SDKDestroy {
    void onActivityDestroy(Activity activity);
}
