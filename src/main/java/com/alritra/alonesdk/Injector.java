/*
 * Two interfaces that the host forwards its lifecycle into: Act mirrors the game Activity's
 * callbacks, each taking that Activity, and App mirrors the Application's creation, base-context
 * attachment and configuration changes.
 */
package com.alritra.alonesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The host's lifecycle calls that the SDK needs: App from the Application, Act from the game
 * Activity.
 */
public interface Injector {

    interface Act {
        void onCreate(Activity act, Bundle state);

        void onStart(Activity act);

        void onNewIntent(Activity act, Intent intent);

        void onRestart(Activity act);

        void onResume(Activity act);

        /**
         * Receives the request code, result code and data that the Activity gets in
         * onActivityResult.
         */
        void onResult(Activity act, int req, int res, Intent data);

        void onPause(Activity act);

        void onStop(Activity act);

        void onDestroy(Activity act);

        void onBackPressed(Activity act);
    }

    interface App {
        void onCreate(Application app);

        void attachBaseContext(Context base, Application app);

        void onConfigurationChanged(Configuration newConfig);
    }
}
