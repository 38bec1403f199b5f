package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's callback manager, which cannot be had: one callback per request
 * code.
 */
public class CallbackManagerImpl implements CallbackManager {

    /** Request codes of the Facebook activities. */
    public enum RequestCodeOffset {
        Login, Share, Message, GameRequest;

        public int toRequestCode() {
            // A fixed base here; the SDK adds the offset set through FacebookSdk.
            return 0xf000 + ordinal();
        }
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
