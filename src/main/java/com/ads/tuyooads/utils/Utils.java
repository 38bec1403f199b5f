package com.ads.tuyooads.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/** The ads layer's checks. */
public class Utils {

    /** A unit config is a JSON object; the server's {"error": ...} answer is none. */
    public static boolean checkConfig(String response) {
        // A null or "" response counts as no config.
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            return !new JSONObject(response).has("error");
        } catch (Exception e) {
            // Any parse failure, such as a JSON array or plain text, also counts as no config.
            return false;
        }
    }
}
