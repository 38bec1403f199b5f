package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registry of SDKs of one kind: by key for lookups, and all of them for the lifecycle calls.
 */
public class SDKs<T> {
    private final HashMap<String, T> byKey = new HashMap<>();
    private final List<T> all = new ArrayList<>();

    protected SDKs() {
    }

    /**
     * A repeated key replaces the lookup, but the replaced SDK stays in getAll().
     */
    public synchronized void regist(String key, T sdk) {
        byKey.put(key, sdk);
        regist(sdk);
    }

    /** Registers the SDK for getAll() only. */
    public synchronized void regist(T sdk) {
        // Duplicates are dropped by equals(), so one SDK under several keys is listed once.
        if (!all.contains(sdk)) {
            all.add(sdk);
        }
    }

    /** Returns null for an unknown key. */
    public synchronized T getSDK(String key) {
        return byKey.get(key);
    }

    public synchronized List<T> getAll() {
        // A copy, so callers can iterate while others register.
        return new ArrayList<>(all);
    }
}
