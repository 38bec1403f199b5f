package com.facebook.biddingkit.facebook.bidder;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import java.util.UUID;

/**
 * Stand-in for the Audience Network bidder: answers on the main looper with a new bid payload for
 * the placement at {@link #priceCents}; it fails when Bidding Kit was not initialised, the bidder
 * token or app id is missing, or a test sets {@link #fail}.
 */
public class FacebookBidder {
    public static boolean fail;
    public static double priceCents = 150;

    private final String appId;
    private final String placementId;
    private final String bidderToken;

    private FacebookBidder(Builder builder) {
        appId = builder.appId;
        placementId = builder.placementId;
        bidderToken = builder.bidderToken;
    }

    public static class Builder {
        private final String appId;
        private final String placementId;
        private final String bidderToken;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
            this.appId = appId;
            this.placementId = placementId;
            this.bidderToken = bidderToken;
        }

        /**
         * Ignored here; the real builder asks for test bids.
         */
        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public FacebookBidder buildWithNotifier() {
            return new FacebookBidder(this);
        }
    }

    public void retrieveBidWithNotificationCompleted(final BidResponseCallback callback) {
        final boolean failing = fail || !BiddingKit.isInitialized() || TextUtils.isEmpty(bidderToken) || TextUtils.isEmpty(appId);
        // The price comes from priceCents here, not from an auction.
        final double price = priceCents;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failing) {
                callback.handleBidResponseFailure("no bid for " + placementId);
            } else {
                callback.handleBidResponse(new BidWithNotification(placementId + ":" + UUID.randomUUID(), price, placementId, "USD"));
            }
        });
    }
}
