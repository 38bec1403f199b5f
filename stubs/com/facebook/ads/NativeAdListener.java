package com.facebook.ads;

/** Stand-in for the Audience Network native ad callbacks. */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
