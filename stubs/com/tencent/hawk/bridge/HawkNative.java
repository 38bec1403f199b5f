package com.tencent.hawk.bridge;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the hawk JNI bridge, whose native library is not in the tree: it keeps and logs each
 * event it is given instead of handing it to native code.
 */
public final class HawkNative {
    public static final List<Pair> POSTED = new ArrayList<>();

    private HawkNative() {}

    public static synchronized void postEvent(int eventId, String msg) {
        POSTED.add(new Pair(eventId, msg));
        Log.i("HawkNative", "postEvent " + eventId + ": " + msg);
    }
}
