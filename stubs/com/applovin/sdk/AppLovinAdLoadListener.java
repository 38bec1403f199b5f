package com.applovin.sdk;

/** Stand-in for the AppLovin load callback. */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
