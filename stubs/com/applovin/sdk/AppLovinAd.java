package com.applovin.sdk;

/** Stand-in for an AppLovin ad: the zone it was loaded for. */
public class AppLovinAd {
    private final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
