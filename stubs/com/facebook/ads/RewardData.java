package com.facebook.ads;

/** Stand-in for the reward data of an Audience Network rewarded video: user and currency. */
public class RewardData {
    public final String userId;
    public final String currency;

    public RewardData(String userId, String currency) {
        this.userId = userId;
        this.currency = currency;
    }
}
