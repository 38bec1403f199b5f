package com.alritra.alonesdk.internal.notify;

import android.app.Activity;
import android.content.Context;

import com.alritra.gamesdk.util.SDKLog;

/**
 * Remote push. The push service itself is not part of this build, so no channel has a token.
 */
public class TYPushManager {
    private static final TYPushManager INS = new TYPushManager();

    private TYPushManager() {
    }

    public static TYPushManager get() {
        return INS;
    }

    public void start(Activity activity) {
        SDKLog.i("push: no push service in this build");
    }

    /** The channel's push token; "" while there is none. */
    public String getPushToken(Context context, String channel) {
        return "";
    }
}
