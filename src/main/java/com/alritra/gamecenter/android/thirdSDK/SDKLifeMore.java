package com.alritra.gamecenter.android.thirdSDK;

import android.content.Intent;

/**
 * The activity calls that SDKLife does not carry.
 */
public interface SDKLifeMore {
    /**
     * Each is passed on when the activity receives the same call.
     */
    void onNewIntent(Intent intent);

    void onStart();

    void onStop();

    void onRestart();
}
