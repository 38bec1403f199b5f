/*
 * Starts the three network adapters with the game's activity and app ids, then hands out one ad
 * manager per unit id, creating it on first request. init must come first, because it sets the
 * activity every manager is given, the config cache AdLoader reads when a config request fails,
 * and the HTTP layer that config requests go through. One shared listener counts the networks'
 * start answers and tells the game once all have answered, if any of them started.
 */
package com.ads.tuyooads;

import android.app.Activity;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.RewardedVideosManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.third.Applovin;
import com.ads.tuyooads.third.AudNet;
import com.ads.tuyooads.third.VungleAds;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.SDKLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The ads layer: starts the networks' adapters, keeps the config cache and one manager per unit;
 * the managers load and show on the activity the layer was last started with.
 */
public class AdboxManager {
    private static final AdboxManager INSTANCE = new AdboxManager();

    private final Applovin applovin = new Applovin();
    private final AudNet audNet = new AudNet();
    private final VungleAds vungleAds = new VungleAds();
    /**
     * Unit id -> its manager; a unit asked for again gets the same manager, so its loaded state
     * survives between calls.
     */
    private final Map<String, RewardedVideosManager> rewardedVideos = new HashMap<>();
    private final Map<String, InterstitialManager> interstitials = new HashMap<>();
    /**
     * Set by init and handed to each manager on every get call.
     */
    private Activity activity;
    private AdCache adCache;

    /** Told once every network has answered its start, when at least one started. */
    public interface InitListener {
        void onInitSuccess();
    }

    public static AdboxManager getInstance() {
        return INSTANCE;
    }

    public AdCache getAdCache() {
        return adCache;
    }

    public Applovin getApplovin() {
        return applovin;
    }

    public AudNet getAudNet() {
        return audNet;
    }

    public VungleAds getVungleAds() {
        return vungleAds;
    }

    /** Starts every network with its app id; config requests go to serverUrl. */
    public void init(Activity activity, String serverUrl, String facebookAppId, String vungleAppId, final InitListener listener) {
        this.activity = activity;
        adCache = new AdCache(activity.getApplicationContext());
        EasyHttpManager.init(serverUrl, activity.getPackageName());
        // The number of answers to wait for is the enum's size, 3, which matches the three
        // adapters started below; the count only reaches it when each adapter answers once.
        final int networks = AlriTraChannel.values().length;
        ThirdSDKManager.HInitListener started = new ThirdSDKManager.HInitListener() {
            private int answered;
            private boolean anyStarted;

            @Override
            public void onInitializationSuccess(AlriTraChannel channel) {
                SDKLog.i("adbox init success: " + channel.getChannel());
                StatusManager.getInstance().setInitStatus(channel, "ok");
                answer(true);
            }

            @Override
            public void onInitializationFailed(int code, String msg, AlriTraChannel channel) {
                SDKLog.i("adbox init failed: " + channel.getChannel() + " " + code + " " + msg);
                StatusManager.getInstance().setInitStatus(channel, String.valueOf(code));
                answer(false);
            }

            // Example: Applovin fails, Audience Network starts, Vungle fails. answered goes 1, 2,
            // 3, anyStarted turns true at the second answer, and onInitSuccess fires on the third.
            // If all three fail, it never fires.
            private void answer(boolean ok) {
                anyStarted |= ok;
                if (++answered == networks && anyStarted) {
                    listener.onInitSuccess();
                }
            }
        };
        // Applovin gets no app id; the other two networks get theirs from the caller.
        applovin.init(new ProviderConfig(activity, null), started);
        audNet.onActivityCreate(activity);
        audNet.init(new ProviderConfig(activity, facebookAppId), started);
        vungleAds.initSdk(new ProviderConfig(activity, vungleAppId), started);
    }

    public RewardedVideosManager getRewardedVideosManager(String unitId) {
        RewardedVideosManager manager = rewardedVideos.get(unitId);
        if (manager == null) {
            manager = new RewardedVideosManager(unitId);
            rewardedVideos.put(unitId, manager);
        }
        // Rebinds the manager to the current activity on every get, not only on creation, so a
        // unit reused after init runs again loads on the new activity.
        manager.createAdView(activity);
        return manager;
    }

    public InterstitialManager getInterstitialManager(String unitId) {
        InterstitialManager manager = interstitials.get(unitId);
        if (manager == null) {
            manager = new InterstitialManager(unitId);
            interstitials.put(unitId, manager);
        }
        manager.createAdView(activity);
        return manager;
    }
}
