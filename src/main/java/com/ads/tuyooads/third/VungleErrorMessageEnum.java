/*
 * Readable error texts for the Vungle adapter. Each one shares its name with an integer code in
 * VungleErrorCodeEnum, so a caller pairs them by name. For example, VUNGLE_LOAD_INTERS_NO_INIT
 * goes with code 1300003. The constants are package-private, so only classes in this package can
 * read them, even though the class is public.
 */
package com.ads.tuyooads.third;

public class VungleErrorMessageEnum {
    private VungleErrorMessageEnum() {
    }

    //VungleSDK Initialization
    static final String VUNGLE_INIT_FAILED = "Vungle init failed";

    //VungleSDK Show
    static final String VUNGLE_SHOW_INTERS_NO_LOAD = "Vungle interstitial not load(No Ready)";
    static final String VUNGLE_SHOW_REWARD_NO_LOAD = "Vungle rewardedVideos not load(No Ready)";

    //VungleSDK Load
    static final String VUNGLE_LOAD_INTERS_FAILED = "Vungle interstitial failed to load";
    static final String VUNGLE_LOAD_INTERS_NO_INIT = "Vungle interstitial load but not init";
    static final String VUNGLE_LOAD_REWARD_FAILED = "Vungle rewardedVideos failed to load";
    static final String VUNGLE_LOAD_REWARD_NO_INIT = "Vungle rewardedVideos load but not init";
    static final String VUNGLE_LOAD_BANNER_NO_INIT = "Vungle banner load but not init";
    static final String VUNGLE_LOAD_BANNER_FAILED = "Vungle banner failed to load";
    static final String VUNGLE_LOAD_NATIVEFEED_NO_INIT = "Vungle nativeFeed load but not init";
    static final String VUNGLE_LOAD_NATIVEFEED_FAILED = "Vungle nativeFeed failed to load";
    static final String VUNGLE_LOAD_NATIVEFEED_NULL_AD = "Vungle nativeFeed load ad is null";
}
