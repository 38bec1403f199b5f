/*
 * Posts a push token, its channel, extra and tag, together with the current login's uid, to the
 * push server's token endpoint; the answer is only handled in the log.
 */
package com.alritra.alonesdk.internal.notify;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Subscriber;

/**
 * Hands a push token with the logged-in user id to the push server. Fire-and-forget: the caller
 * gets no result, and failures are only logged.
 */
public class TokenSubmit {
    public void tryToFeedToken(String token, final String channel, String extra, String tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("channel", channel);
        params.put("extra", extra);
        params.put("tag", tag);
        // getUid is null while no one is logged in, and the map then holds null for userId.
        params.put("userId", AloneLoginStatus.get().getUid());
        // The path is appended to the push server base as it stands, so that base has to end with
        // a slash.
        ApiHelper.get().postString(Configs.pkg().getPushServer() + "open/v1/push/token", params).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e("push token of " + channel + " not submitted : " + e.getMessage(), e);
            }

            @Override
            public void onNext(String s) {
                // A delivered answer can still be a refusal: success is judged by the parsed
                // Result, and its info is logged when refused.
                Result<Void> result = Result.fromJson(s, Void.class);
                if (result.isOk())
                    SDKLog.i("push token of " + channel + " submitted");
                else SDKLog.e("push token of " + channel + " refused : " + result.getInfo());
            }
        });
    }
}
