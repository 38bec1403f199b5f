/*
 * Singleton flag that marks a payment in progress and lets it expire 60 seconds after the recorded
 * start time.
 */
package com.alritra.alonesdk.internal.pay;

public class AlonePayStatus {

    private static final int PAY_MAX_TIME = 60;

    private volatile boolean isPaying = false;
    private volatile long startPayTime = 0;

    private AlonePayStatus() {
    }

    private final static class CREATOR {
        private final static AlonePayStatus INS = new AlonePayStatus();
    }

    public static AlonePayStatus get() {
        return CREATOR.INS;
    }

    public void setPayState(boolean payState, long time) {
        isPaying = payState;
        startPayTime = time;
    }

    /**
     * startPayTime must be in epoch seconds: started at 1000, still locked at 1059, free at 1060.
     */
    public boolean isPayLocked() {
        return isPaying && System.currentTimeMillis() / 1000 - startPayTime < PAY_MAX_TIME;
    }
}
