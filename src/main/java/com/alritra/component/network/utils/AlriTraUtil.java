package com.alritra.component.network.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AlriTraUtil {

    /**
     * Base64 of the UTF-8 bytes, one line; null gives "".
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        // NO_WRAP keeps the result on one line; for example "ab" gives "YWI=".
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
