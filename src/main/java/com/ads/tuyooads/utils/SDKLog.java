/*
 * Writes info lines to Android's log under the fixed ADBox tag.
 */
package com.ads.tuyooads.utils;

import android.util.Log;

/** The ads layer's log. */
public class SDKLog {
    private static final String TAG = "ADBox";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
