package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * Stand-in for the AppLovin rewarded ad of one zone: preload keeps the loaded ad, show plays it
 * once to its end on the main looper and rewards the user; a test's {@link #stopEarly} stops it at
 * half, {@link #rejectReward} has the server reject the reward.
 */
public class AppLovinIncentivizedInterstitial {
    public static boolean stopEarly;
    public static boolean rejectReward;
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd loaded;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loaded = ad;
                listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                loaded = null;
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loaded != null;
    }

    /**
     * The context and click listener are ignored, so no click is ever reported; AppLovin calls the
     * click listener when the user taps the ad.
     */
    public void show(Context context, final AppLovinAdRewardListener reward, final AppLovinAdVideoPlaybackListener playback,
                     final AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        final AppLovinAd ad = loaded;
        loaded = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            display.adDisplayed(ad);
            playback.videoPlaybackBegan(ad);
            if (rejectReward) {
                reward.userRewardRejected(ad, new HashMap<>());
            } else {
                reward.userRewardVerified(ad, new HashMap<>());
            }
            playback.videoPlaybackEnded(ad, stopEarly ? 50 : 100, !stopEarly);
            display.adHidden(ad);
        });
    }
}
