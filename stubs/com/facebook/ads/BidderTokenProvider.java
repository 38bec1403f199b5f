package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

/** Stand-in for the Audience Network bidder token: one token for the process. */
public class BidderTokenProvider {
    private static final String TOKEN = UUID.randomUUID().toString();

    public static String getBidderToken(Context context) {
        return TOKEN;
    }
}
