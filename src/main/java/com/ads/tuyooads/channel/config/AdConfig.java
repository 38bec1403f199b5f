package com.ads.tuyooads.channel.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one ad load: the user and reward name for a rewarded ad's reward data, a size
 * for native ads, the banner refresh interval, and the header-bidding tokens won for this load
 * (slot id -> bid payload).
 */
public class AdConfig {
    private final String userId;
    private final String rewardName;
    /**
     * AdLoader only adds to this map: a config reused across loads keeps the earlier tokens.
     */
    private final Map<String, String> biddingTokenMap = new HashMap<>();

    public AdConfig(String userId, String rewardName) {
        this.userId = userId;
        this.rewardName = rewardName;
    }

    public String getUserId() {
        return userId;
    }

    public String getRewardName() {
        return rewardName;
    }

    /**
     * Returns the map itself, so a put through it changes this config.
     */
    public Map<String, String> getBiddingTokenMap() {
        return biddingTokenMap;
    }

    /** Seconds between banner refreshes; 0: the network's own. */
    public int getBannerIntervalTime() {
        return 0;
    }

    /** 0: the adapter's default width. */
    public float getWidth() {
        return 0;
    }

    /** 0: the adapter's default height. */
    public float getHight() {
        return 0;
    }
}
