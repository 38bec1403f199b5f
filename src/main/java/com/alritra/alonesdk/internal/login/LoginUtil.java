package com.alritra.alonesdk.internal.login;

import java.util.HashMap;

public final class LoginUtil {
    private LoginUtil() {
    }

    /** Whether the login extras ask for an automatic login ("auto": "true"). */
    public static boolean getExtraAuto(HashMap<String, String> extras) {
        // parseBoolean ignores case, so "TRUE" counts. A missing key, null or "yes" gives false.
        return extras != null && Boolean.parseBoolean(extras.get("auto"));
    }
}
