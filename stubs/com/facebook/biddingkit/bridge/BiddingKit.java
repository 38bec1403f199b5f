package com.facebook.biddingkit.bridge;

import android.app.Application;

/**
 * Stand-in for the Bidding Kit start (the bidding service cannot be had): bids are only made once
 * it was initialised.
 */
public class BiddingKit {
    private static boolean initialized;
    private static boolean debugBuild;

    public static void init(Application application) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }
}
