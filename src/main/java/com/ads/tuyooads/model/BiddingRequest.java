/*
 * Carries what the Audience Network adapter needs for one bid. AdLoader builds one per bidding
 * slot with the manager's activity and the unit's type, and its listener counts answers until the
 * layers load.
 */
package com.ads.tuyooads.model;

import android.app.Activity;

import com.ads.tuyooads.listener.HeaderBiddingRequestListener;

/**
 * One header-bidding request: the slot, its ad type ("banner", "nativeFeed", "interstitial",
 * "rewardedVideo") and who gets the answer.
 */
public class BiddingRequest {
    private final Activity activity;
    private final String slotId;
    private final String adType;
    private final HeaderBiddingRequestListener listener;

    public BiddingRequest(Activity activity, String slotId, String adType, HeaderBiddingRequestListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.adType = adType;
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * AdLoader's listener stores the won token and price on success; either answer counts down the
     * pending bids.
     */
    public HeaderBiddingRequestListener getHeaderBiddingRequestListener() {
        return listener;
    }
}
