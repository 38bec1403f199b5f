package com.alritra.alonesdk.internal.notify;

import com.alritra.gamesdk.util.SDKLog;

/**
 * Hands a push token to the push service, which is not part of this build: the token is logged.
 */
public class TokenSubmit {
    public void tryToFeedToken(String token, String channel, String extra, String tag) {
        SDKLog.i("push token of " + channel + " for " + tag + " : " + token + " " + extra);
    }
}
