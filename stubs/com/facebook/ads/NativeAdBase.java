package com.facebook.ads;

/** Stand-in for the Audience Network native ad base: its load config. */
public abstract class NativeAdBase implements Ad {

    public interface NativeLoadAdConfig {
    }
}
