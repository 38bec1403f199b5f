package com.ads.tuyooads;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last config each unit received, for when the config request fails. */
public class AdCache {
    private final SharedPreferences prefs;

    AdCache(Context context) {
        prefs = context.getSharedPreferences("adbox_load_config", Context.MODE_PRIVATE);
    }

    public void storeLoadConfig(String unitId, String response) {
        // apply writes in the background; a later response for the same unit replaces the earlier
        // one.
        prefs.edit().putString(unitId, response).apply();
    }

    /** Null when the unit never received one. */
    public String readLoadConfig(String unitId) {
        return prefs.getString(unitId, null);
    }
}
