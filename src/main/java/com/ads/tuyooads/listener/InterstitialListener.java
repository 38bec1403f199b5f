package com.ads.tuyooads.listener;

/** What an interstitial unit reports to the game. */
public interface InterstitialListener extends AdListener {
    /**
     * After this, showAd shows the network that loaded.
     */
    void onInterstitialLoadSuccess();

    /** Every layer failed, or no config. */
    void onInterstitialLoadFailure(String msg, int code);
}
