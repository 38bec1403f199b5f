package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin interstitial factory: the dialog plays a given ad to its end on the
 * main looper (displayed, playback began and ended fully, hidden).
 */
public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener display;
            private AppLovinAdVideoPlaybackListener playback;

            // The listener is ignored, so clicks are never reported, unlike AppLovin's dialog.
            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                display = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                playback = listener;
            }

            @Override
            public void showAndRender(final AppLovinAd ad) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    display.adDisplayed(ad);
                    playback.videoPlaybackBegan(ad);
                    playback.videoPlaybackEnded(ad, 100, true);
                    display.adHidden(ad);
                });
            }
        };
    }
}
