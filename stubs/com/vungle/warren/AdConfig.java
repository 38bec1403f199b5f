package com.vungle.warren;

/** Stand-in for the Vungle play settings the code uses. */
public class AdConfig {
    public enum AdSize {
        BANNER,
        VUNGLE_MREC
    }

    private AdSize adSize;
    private boolean muted;

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
