package com.welvozo.android.overseas.texas.sdk;

/**
 * Unity's bridge to the ads layer; the logged-in user id is kept for the ad requests.
 */
public class ADBoxSdk {

    private static String userID = "";

    public static void setUserID(String id) {
        userID = id;
    }
}
