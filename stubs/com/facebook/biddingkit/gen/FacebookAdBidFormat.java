package com.facebook.biddingkit.gen;

/** Stand-in for the Bidding Kit ad formats the code uses. */
public enum FacebookAdBidFormat {
    BANNER_HEIGHT_50,
    NATIVE,
    INTERSTITIAL,
    REWARDED_VIDEO
}
