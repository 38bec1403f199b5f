/*
 * Immutable bid result built through its nested Builder: each setter stores one field and returns
 * the builder for chaining, and build() hands the builder to the private constructor, which copies
 * the three fields once.
 */
package com.ads.tuyooads.model;

/** A won bid: the token the load must carry, its price and currency. */
public class BiddingResponsed {
    private final String biddingToken;
    private final double biddingPrice;
    private final String biddingCurrencyUnit;

    private BiddingResponsed(Builder builder) {
        biddingToken = builder.biddingToken;
        biddingPrice = builder.biddingPrice;
        biddingCurrencyUnit = builder.biddingCurrencyUnit;
    }

    public String getBiddingToken() {
        return biddingToken;
    }

    public double getBiddingPrice() {
        return biddingPrice;
    }

    /**
     * build() checks nothing, so a token left unset stays null and a price left unset reads 0.0,
     * which looks the same as a real zero bid.
     */
    public static class Builder {
        private String biddingToken;
        private double biddingPrice;
        private String biddingCurrencyUnit;

        public Builder setBiddingToken(String biddingToken) {
            this.biddingToken = biddingToken;
            return this;
        }

        public Builder setBiddingPrice(double biddingPrice) {
            this.biddingPrice = biddingPrice;
            return this;
        }

        public Builder setBiddingCurrencyUnit(String biddingCurrencyUnit) {
            this.biddingCurrencyUnit = biddingCurrencyUnit;
            return this;
        }

        public BiddingResponsed build() {
            return new BiddingResponsed(this);
        }
    }
}
