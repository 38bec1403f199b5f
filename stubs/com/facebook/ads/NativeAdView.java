package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the Audience Network native template: one view for a loaded native ad. */
public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        // An empty view here, not the SDK's template filled with the ad.
        return new View(context);
    }
}
