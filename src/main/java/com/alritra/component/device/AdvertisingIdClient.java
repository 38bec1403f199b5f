package com.alritra.component.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The advertising id. The ad-id service is outside the tree, so this plain stand-in gives a random id made
 * once per install and kept; like the service, it must not be called on the main thread.
 */
public class AdvertisingIdClient {
    private static final String PREFS = "advertising_id";
    private static final String KEY_ID = "id";

    public static String getGoogleAdId(Context context) throws Exception {
        // Checked before any read, so even an id already stored is refused on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Two threads on first use would otherwise each make and store a different id. apply()
        // updates the in-memory values at once, so the next caller here sees the id.
        synchronized (AdvertisingIdClient.class) {
            String id = prefs.getString(KEY_ID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).apply();
            }
            return id;
        }
    }
}
