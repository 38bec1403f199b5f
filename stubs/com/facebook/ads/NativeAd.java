package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Audience Network native ad: loads on the main looper, then logs an impression. */
public class NativeAd extends NativeAdBase {
    private final String placementId;
    private boolean invalidated;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public class NativeLoadConfigBuilder implements NativeLoadAdConfig {
        private NativeAdListener listener;

        public NativeLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The bid is ignored here, while the SDK loads the ad for it.
         */
        public NativeLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }

    public NativeLoadConfigBuilder buildLoadAdConfig() {
        return new NativeLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        final NativeAdListener listener = ((NativeLoadConfigBuilder) config).listener;
        AudienceNetworkAds.answerLoad(this, listener, () -> invalidated, () -> {
            listener.onAdLoaded(this);
            // The impression is logged on load, while the SDK logs it once the ad is shown.
            listener.onLoggingImpression(this);
        });
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public void destroy() {
        invalidated = true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
