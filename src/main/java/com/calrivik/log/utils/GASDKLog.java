/*
 * Wraps android.util.Log under the tag "GASDK" or a caller's tag. Info lines are written
 * unconditionally, and printJson pretty-prints JSON text with four-space indents under a header
 * line before logging it at info level.
 */
package com.calrivik.log.utils;

import android.util.Log;

import com.calrivik.log.message.AnalyticsMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK log: debug lines only when AnalyticsMessages.debug is on.
 */
public class GASDKLog {
    private static final String TAG = "GASDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (AnalyticsMessages.debug) {
            // String.valueOf turns a null message into the text "null" rather than handing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void printJson(String tag, String json, String header) {
        String text = json;
        try {
            // The text is trimmed only to choose object or array by its first character; any other
            // text, or text that fails to parse, is logged as given.
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException e) {
            text = json;
        }
        Log.i(tag, header + "\n" + text);
    }
}
