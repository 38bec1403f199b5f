/*
 * Singleton registry, created lazily through the Holder idiom, of four HashMaps keyed by slot id:
 * listeners and slot id values, one pair for interstitials and one for rewarded videos. Callers
 * put an entry under a slot id and later read it back by the same key. A put on an existing key
 * replaces the old value, and storing null keeps the key with a null value. The maps have no
 * synchronization of their own.
 */
package com.ads.tuyooads.third;

import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of the AppLovin zones loaded for interstitials and rewarded videos, keyed
 * by slot id: the listener and the slot id itself while the zone is registered, null once closed.
 */
public class ApplovinAdMap {
    private Map<String, InternalInterstitialListener> interstitialListenerMap = new HashMap<>();
    private Map<String, String> interstitialSlotIdMap = new HashMap<>();
    private Map<String, InternalRewardedVideosListener> rewardedVideosListenerMap = new HashMap<>();
    private Map<String, String> rewardedVideoSlotIdMap = new HashMap<>();

    private ApplovinAdMap() {
    }

    /**
     * INSTANCE is created when getInstance first touches Holder, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final ApplovinAdMap INSTANCE = new ApplovinAdMap();
    }

    public static ApplovinAdMap getInstance() {
        return Holder.INSTANCE;
    }

    public void setInterstitialListener(String slotId, InternalInterstitialListener listener) {
        interstitialListenerMap.put(slotId, listener);
    }

    /**
     * Returns null both when nothing was set for the slot and when null was stored for it.
     */
    public InternalInterstitialListener getInterstitialListener(String slotId) {
        return interstitialListenerMap.get(slotId);
    }

    public void setInterstitialSlotId(String slotId, String value) {
        interstitialSlotIdMap.put(slotId, value);
    }

    public String getInterstitialSlotId(String slotId) {
        return interstitialSlotIdMap.get(slotId);
    }

    public void setRewardedVideosListener(String slotId, InternalRewardedVideosListener listener) {
        rewardedVideosListenerMap.put(slotId, listener);
    }

    public void setRewardedVideoSlotId(String slotId, String value) {
        rewardedVideoSlotIdMap.put(slotId, value);
    }

    public String getRewardedVideoSlotId(String slotId) {
        return rewardedVideoSlotIdMap.get(slotId);
    }
}
