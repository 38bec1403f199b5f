/*
 * An SDK that also follows the activity's resume and pause and receives its results, with each
 * result packed into one ActivityResult.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the activity's resume, pause and results.
 */
public interface SDKLife extends SDK {
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(ActivityResult result);

    /**
     * Holds an activity result's request code, result code and data together with the activity it
     * came to; the intent may be null.
     */
    class ActivityResult {
        public final Activity activity;
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public ActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
