package com.applovin.sdk;

/** Stand-in for the AppLovin ad sizes the code uses. */
public enum AppLovinAdSize {
    BANNER
}
