package com.alritra.alonesdk.internal.notify;

import android.app.Activity;
import android.content.Context;

import com.alritra.alonesdk.internal.AlriTraClientID;
import com.alritra.gamesdk.util.SDKLog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Remote push: asks the push service (Firebase Cloud Messaging) for this install's token and keeps
 * it per channel in the app's preferences.
 */
public class TYPushManager {
    private static final String PREFS = "ty_push_tokens";
    private static final TYPushManager INS = new TYPushManager();

    private TYPushManager() {
    }

    public static TYPushManager get() {
        return INS;
    }

    public void start(Activity activity) {
        // The application context keeps the listener from holding the activity.
        final Context context = activity.getApplicationContext();
        // Only a successful fetch stores a token; until then getPushToken gives "".
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                SDKLog.i("push: token of " + AlriTraClientID.firebasepush + " : " + token);
                // Stored under the channel key AlriTraClientID.firebasepush, so getPushToken with
                // that channel reads it back.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString(AlriTraClientID.firebasepush, token).apply();
            }
        });
    }

    /** The channel's push token; "" while there is none. */
    public String getPushToken(Context context, String channel) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(channel, "");
    }
}
