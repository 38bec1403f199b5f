package com.facebook.biddingkit.gen;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for one Bidding Kit bid; {@link #WON} keeps the payload of each bid notified as won. */
public class BidWithNotification {
    public static final List<String> WON = new ArrayList<>();

    private final String payload;
    private final double price;
    private final String placementId;
    private final String currency;

    public BidWithNotification(String payload, double price, String placementId, String currency) {
        this.payload = payload;
        this.price = price;
        this.placementId = placementId;
        this.currency = currency;
    }

    public String getPayload() {
        return payload;
    }

    /** In cents. */
    public double getPrice() {
        return price;
    }

    public String getBidderName() {
        return "FACEBOOK_BIDDER";
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * This only adds the payload to WON, while Bidding Kit's notifyWin notifies the auction.
     */
    public void notifyWin() {
        WON.add(payload);
    }
}
