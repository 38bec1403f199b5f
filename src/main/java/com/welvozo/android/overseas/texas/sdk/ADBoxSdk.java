/*
 * Every entry point posts its work to the UI thread of the Activity saved by init, so init must
 * come first. Rewarded-video and interstitial managers are fetched per unit id from the ads
 * manager. Each load or show of one kind attaches the same shared listener, so outcomes from all
 * unit ids arrive through one listener that does not know the unit id. Load requests carry the
 * stored user id, which stays empty until setUserID is called.
 */
package com.welvozo.android.overseas.texas.sdk;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.RewardedVideosManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.welvozo.android.overseas.texas.R;
import com.welvozo.android.overseas.texas.Util.LogUtil;
import com.welvozo.android.overseas.texas.common.JavaToUnity;

/**
 * Unity's bridge to the ads layer; the logged-in user id is kept for the ad requests. Unity calls
 * init first; each call runs on the activity's UI thread, and the outcomes reach Unity through
 * JavaToUnity.
 */
public class ADBoxSdk {

    private static String TAG = "ADBoxSdk";
    /**
     * Read at each load, so a later setUserID applies only to loads made after it.
     */
    private static String userID = "";
    private static Activity activity;

    public static void setUserID(String id) {
        userID = id;
    }

    /** Starts the ads layer: Unity hears adboxInitSuccess once the networks have started. */
    public static void init(final Activity act) {
        // Kept for every later call, which posts to its UI thread and reads string resources from
        // it.
        activity = act;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The server URL and the network app ids come from string resources, and the
                // listener only reports success.
                AdboxManager.getInstance().init(activity, activity.getString(R.string.adbox_server_url),
                        activity.getString(R.string.adbox_facebook_app_id), activity.getString(R.string.adbox_vungle_app_id),
                        new AdboxManager.InitListener() {
                            @Override
                            public void onInitSuccess() {
                                JavaToUnity.adboxInitSuccess();
                            }
                        });
            }
        });
    }

    /** Unity hears setVideoEcpm when a layer loaded, videoFail when none did. */
    public static void loadRewardedVideo(final String unitId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedVideosManager manager = AdboxManager.getInstance().getRewardedVideosManager(unitId);
                // The listener is set before loading, so it is in place when the load reports
                // back.
                manager.setADListener(rewardedVideos);
                // AdConfig pairs the stored user id with the reward name resource.
                manager.loadAd(new AdConfig(userID, activity.getString(R.string.adbox_reward_name)));
            }
        });
    }

    /** Unity hears videoSuccess when rewarded, then OnVideoClose; videoFail when it cannot show. */
    public static void showRewardedVideo(final String unitId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedVideosManager manager = AdboxManager.getInstance().getRewardedVideosManager(unitId);
                // The listener is set again before showing, which covers a unit id never loaded
                // through loadRewardedVideo.
                manager.setADListener(rewardedVideos);
                manager.showAd();
            }
        });
    }

    /** Unity hears adboxInterstitialLoadSuccess when a layer loaded. */
    public static void loadInterstitial(final String unitId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialManager manager = AdboxManager.getInstance().getInterstitialManager(unitId);
                manager.setADListener(interstitials);
                manager.loadAd(new AdConfig(userID, activity.getString(R.string.adbox_reward_name)));
            }
        });
    }

    public static void showInterstitial(final String unitId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike showRewardedVideo, no listener is set here before showing.
                AdboxManager.getInstance().getInterstitialManager(unitId).showAd();
            }
        });
    }

    private static final RewardedVideosListener rewardedVideos = new RewardedVideosListener() {
        @Override
        public void onRewardedVideoLoadSuccess(String ecpm) {
            JavaToUnity.setVideoEcpm(ecpm);
        }

        @Override
        public void onRewardedVideoLoadFailure(String msg, int code) {
            LogUtil.d(TAG, "rewarded video load failed: " + code + " " + msg);
            // Load and display failures both map to videoFail, so Unity cannot tell them apart;
            // the code and message go only to the log.
            JavaToUnity.videoFail();
        }

        @Override
        public void onRewardedVideoRewarded() {
            JavaToUnity.videoSuccess();
        }

        @Override
        public void onRewardedVideoClosed() {
            JavaToUnity.videoClose();
        }

        @Override
        public void onRewardedVideoDisplayError(String msg, int code) {
            LogUtil.d(TAG, "rewarded video show failed: " + code + " " + msg);
            JavaToUnity.videoFail();
        }
    };

    private static final InterstitialListener interstitials = new InterstitialListener() {
        @Override
        public void onInterstitialLoadSuccess() {
            JavaToUnity.adboxInterstitialLoadSuccess();
        }

        @Override
        public void onInterstitialLoadFailure(String msg, int code) {
            // A failed interstitial load is only logged, and Unity hears nothing.
            LogUtil.d(TAG, "interstitial load failed: " + code + " " + msg);
        }
    };
}
