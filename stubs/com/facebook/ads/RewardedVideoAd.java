package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network rewarded video: keeps the bid and reward data of its last
 * load; a show plays once to its end (impression, completed, closed) and leaves it invalidated.
 */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean invalidated;
    /** The bid payload and reward data of the last load (null when not given). */
    public String loadedBid;
    public RewardData loadedRewardData;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public interface RewardedVideoLoadAdConfig {
    }

    public interface RewardedVideoShowAdConfig {
    }

    public class RewardedVideoLoadConfigBuilder implements RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener listener;
        private String bid;
        private RewardData rewardData;

        public RewardedVideoLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public RewardedVideoLoadConfigBuilder withRewardData(RewardData rewardData) {
            this.rewardData = rewardData;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }

    public class RewardedVideoShowConfigBuilder implements RewardedVideoShowAdConfig {
        public RewardedVideoShowAdConfig build() {
            return this;
        }
    }

    public RewardedVideoLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoLoadConfigBuilder();
    }

    public RewardedVideoShowConfigBuilder buildShowAdConfig() {
        return new RewardedVideoShowConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        RewardedVideoLoadConfigBuilder load = (RewardedVideoLoadConfigBuilder) config;
        listener = load.listener;
        loadedBid = load.bid;
        loadedRewardData = load.rewardData;
        AudienceNetworkAds.answerLoad(this, listener, () -> invalidated, () -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public void show(RewardedVideoShowAdConfig config) {
        invalidated = true;
        AudienceNetworkAds.post(() -> {
            listener.onLoggingImpression(this);
            // Completion comes at once with no playback, while the SDK reports it only after the
            // user has watched the video to its end.
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    public void destroy() {
        invalidated = true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
