/*
 * Readable error texts for the Audience Network adapter, each named the same as its integer code
 * in AudNetErrorCodeEnum so a caller can pair them. For example, FACEBOOK_LOAD_BANNER_FAILED gives
 * code 500007 and the text "FaceBook banner failed to load". The class is public, but its
 * constants are package-private, so only classes in this package can read them. The private
 * constructor keeps the class from being instantiated.
 */
package com.ads.tuyooads.third;

public class AudNetErrorMessageEnum {
    private AudNetErrorMessageEnum() {
    }

    //AudNetSDK Initialization
    static final String FACEBOOK_INIT_FAILED = "FaceBook init failed";

    //AudNetSDK Show
    static final String FACEBOOK_SHOW_INTERS_NO_LOAD = "FaceBook interstitial not load(No Ready)";
    static final String FACEBOOK_SHOW_REWARD_NO_LOAD = "FaceBook rewardedVideos not load(No Ready)";

    //AudNetSDK Load
    static final String FACEBOOK_LOAD_NATIVEFEED_INVALID = "FaceBook nativeFeed ad invalid";
    static final String FACEBOOK_SHOW_INTERS_WHILE_SHOW = "FaceBook interstitial call showAd() while showing";
    static final String FACEBOOK_SHOW_REWARD_WHILE_SHOW = "FaceBook rewardedVideos call showAd() while showing";
    static final String FACEBOOK_LOAD_BANNER_FAILED = "FaceBook banner failed to load";
    static final String FACEBOOK_LOAD_INTERS_FAILED = "FaceBook interstitial failed to load";
    static final String FACEBOOK_LOAD_REWARD_FAILED = "FaceBook rewardedVideos failed to load";
    static final String FACEBOOK_LOAD_NATIVEFEED_FAILED = "FaceBook nativeFeed failed to load";

    //AudNetBidding
    static final String FACEBOOK_BIDDING_NO_ADTYPE = "FaceBook bidding request cannot match adtype";
    static final String FACEBOOK_BIDDING_BANNER_FAILED = "FaceBook bidding banner request failed";
    static final String FACEBOOK_BIDDING_NATIVEFEED_FAILED = "FaceBook bidding nativeFeed request failed";
    static final String FACEBOOK_BIDDING_INTERS_FAILED = "FaceBook bidding interstitial request failed";
    static final String FACEBOOK_BIDDING_REWARD_FAILED = "FaceBook bidding rewardedVideos request failed";
    static final String FACEBOOK_BIDDING_AD_PLAYING = "FaceBook bidding ad is playing";
    static final String FACEBOOK_BIDDING_NO_ACTIVITY = "FaceBook bidding get activity is null";
}
