package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network interstitial: loads on the main looper, a show plays once
 * (displayed, impression, dismissed) and leaves the ad invalidated.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialShowAdConfig {
    }

    public class InterstitialLoadConfigBuilder implements InterstitialLoadAdConfig {
        private InterstitialAdListener listener;

        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The bid is ignored here, while the SDK loads the ad for this bid payload.
         */
        public InterstitialLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }

    public class InterstitialShowConfigBuilder implements InterstitialShowAdConfig {
        public InterstitialShowAdConfig build() {
            return this;
        }
    }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadConfigBuilder();
    }

    public InterstitialShowConfigBuilder buildShowAdConfig() {
        return new InterstitialShowConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = ((InterstitialLoadConfigBuilder) config).listener;
        AudienceNetworkAds.answerLoad(this, listener, () -> invalidated, () -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    /**
     * The callbacks fire at once with no user, while in the SDK the dismissal waits for the user
     * to close the ad.
     */
    public void show(InterstitialShowAdConfig config) {
        invalidated = true;
        AudienceNetworkAds.post(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
        invalidated = true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
