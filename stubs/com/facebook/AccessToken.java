package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token, which cannot be had: the token of the Facebook
 * account signed in on this device, none until a Facebook login sets one.
 */
public final class AccessToken {
    private static AccessToken current;

    private AccessToken() {}

    public static AccessToken getCurrentAccessToken() {
        return current;
    }
}
