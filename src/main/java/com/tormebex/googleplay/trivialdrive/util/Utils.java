/*
 * Converts strings to and from URL-safe Base64 using the platform default charset, and maps null
 * or empty input to "".
 */
package com.tormebex.googleplay.trivialdrive.util;

import android.text.TextUtils;
import android.util.Base64;

public class Utils {
    public static String encode(String info) {
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        // URL_SAFE without NO_WRAP keeps the trailing newline and padding, so "42" becomes "NDI="
        // followed by a newline.
        return Base64.encodeToString(info.getBytes(), Base64.URL_SAFE);
    }

    public static String decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        // Base64.decode throws IllegalArgumentException on malformed input instead of returning
        // "".
        byte[] bytesIn = Base64.decode(encoded, Base64.URL_SAFE);
        return bytesIn == null ? "" : new String(bytesIn);
    }
}
