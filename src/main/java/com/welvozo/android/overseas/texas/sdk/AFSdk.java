package com.welvozo.android.overseas.texas.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvozo.android.overseas.texas.define.PermissionConst;

import java.util.HashMap;

import attribution.AttributionTracker;

/**
 * Install attribution: tracking starts once the phone-state permission has been asked for, and
 * the host's answer to request code AFSDKPERMISSIONCALLBACK comes back through
 * onRequestPermissionsResult.
 */
public class AFSdk {

    /**
     * The application context is kept, so this static field does not hold the Activity alive.
     */
    private static Context appContext;

    public static void init(Activity activity) {
        appContext = activity.getApplicationContext();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            AttributionTracker.getInstance().start(appContext);
        } else {
            // Tracking is deferred until the host forwards the AFSDKPERMISSIONCALLBACK result; if
            // it never does, tracking never starts.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},
                    PermissionConst.AFSDKPERMISSIONCALLBACK);
        }
    }

    /**
     * Tracking starts whether or not the permission was granted; it only lacks the phone state then.
     */
    public static void onRequestPermissionsResult() {
        AttributionTracker.getInstance().start(appContext);
    }

    public static void traceCompleteRegistrationEvent() {
        // appContext is null until init has run, so events must follow init.
        AttributionTracker.getInstance().logEvent(appContext, "complete_registration", new HashMap<String, Object>());
    }
}
