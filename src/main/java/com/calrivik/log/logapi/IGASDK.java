package com.calrivik.log.logapi;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.ProfileType;

/**
 * The analytics SDK as its users call it: events are queued, stored on the device and sent in batches.
 */
public interface IGASDK {

    void isSDK(boolean isSdk);

    boolean isMainProcess();

    void stopTrackTaskThread();

    void resumeTrackTaskThread();

    long getMaxCacheSize();

    void setMaxCacheLogItems(long maxCacheSize);

    void deleteAll();

    void setUserId(String userId);

    void track(String event, ParamsBuilder params);

    void track(EventType eventType, String event, ParamsBuilder params);

    void profileTrack(ProfileType profileType, ParamsBuilder params);
}
