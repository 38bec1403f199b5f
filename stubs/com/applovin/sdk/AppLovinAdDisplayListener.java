package com.applovin.sdk;

/** Stand-in for the AppLovin display callback. */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
