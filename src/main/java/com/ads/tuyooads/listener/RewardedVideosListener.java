package com.ads.tuyooads.listener;

/** What a rewarded video unit reports to the game. */
public interface RewardedVideosListener extends AdListener {
    /** ecpm: the won bid's price, else the serving layer's. */
    void onRewardedVideoLoadSuccess(String ecpm);

    /** Every layer failed, or no config. */
    void onRewardedVideoLoadFailure(String msg, int code);

    void onRewardedVideoRewarded();

    /**
     * Nothing stays loaded after this; load again.
     */
    void onRewardedVideoClosed();

    /**
     * Also sent by showAd when nothing is loaded, with code -1.
     */
    void onRewardedVideoDisplayError(String msg, int code);
}
