package com.calrivik.log.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class Utils {

    /**
     * Copies every key of src into dest, replacing what dest holds under that key.
     */
    public static void mergeJSONObject(JSONObject src, JSONObject dest) throws JSONException {
        // Shallow: nested objects and arrays are shared with src, not copied.
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            dest.put(key, src.get(key));
        }
    }

    /**
     * A setting: the app's string resource of that name.
     */
    public static String getSetting(Context context, String name) {
        // getIdentifier gives 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
