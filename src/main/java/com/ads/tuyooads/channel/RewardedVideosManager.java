/*
 * Runs the same flow as the interstitial manager, for rewarded video. AdLoader walks the layers,
 * this class starts each one on its adapter with a Layer, and the Layer either records the serving
 * network for showAd or continues the chain. Unlike interstitials, each Layer also carries the
 * ecpm AdLoader chose for it, reported with the load success, and reward, close and display error
 * reach the game. The listener must be set before loadAd.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.utils.SDKLog;

/** One rewarded video unit: loads through its config's layers and shows what the serving network loaded. */
public class RewardedVideosManager extends AdManager<RewardedVideosListener> {
    private final AdLoader loader;
    private RewardedVideosListener adListener;
    /** The network whose ad is loaded and not yet shown. */
    private AlriTraChannel loaded;

    public RewardedVideosManager(String unitId) {
        loader = new AdLoader(this, unitId, "rewardedVideo", new AdLoader.Layers() {
            @Override
            public void load(AlriTraChannel channel, String slotId, AdConfig adConfig, String ecpm, ReLoadListener next) {
                // ecpm is the won bid's price for this slot if there is one, else the layer's
                // configured value; it is kept until the load succeeds.
                Layer layer = new Layer(ecpm, next);
                AdboxManager box = AdboxManager.getInstance();
                // Anything that is not Applovin or Audience Network is Vungle, since AdLoader
                // skips layers of unknown networks.
                if (channel == AlriTraChannel.APPLOVIN) {
                    box.getApplovin().rewardedVideoLoad(mActivity, adConfig, slotId, layer);
                } else if (channel == AlriTraChannel.FACEBOOK) {
                    box.getAudNet().rewardedVideoLoad(mActivity, adConfig, slotId, layer);
                } else {
                    box.getVungleAds().rewardedVideoLoad(mActivity, adConfig, slotId, layer);
                }
            }

            @Override
            public void onNoFill(String msg, int code) {
                adListener.onRewardedVideoLoadFailure(msg, code);
            }
        });
    }

    @Override
    public void createAdView(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        // Cleared first, so showAd during a reload reports an error instead of showing the old ad.
        loaded = null;
        loader.load(adConfig);
    }

    @Override
    public void showAd() {
        AdboxManager box = AdboxManager.getInstance();
        if (loaded == AlriTraChannel.APPLOVIN) {
            box.getApplovin().rewardedVideoShow();
        } else if (loaded == AlriTraChannel.FACEBOOK) {
            box.getAudNet().rewardedVideoShow();
        } else if (loaded == AlriTraChannel.VUNGLE) {
            box.getVungleAds().rewardedVideoShow();
        } else {
            // When nothing is loaded, or the ad was already shown and closed, the game gets a
            // display error with code -1.
            adListener.onRewardedVideoDisplayError("No rewarded video loaded", -1);
        }
    }

    @Override
    public void setADListener(RewardedVideosListener adListener) {
        this.adListener = adListener;
    }

    /** The adapter's reports for one layer's load and show. */
    private class Layer implements InternalRewardedVideosListener {
        private final String ecpm;
        private final ReLoadListener next;

        Layer(String ecpm, ReLoadListener next) {
            this.ecpm = ecpm;
            this.next = next;
        }

        @Override
        public void onInternalRewardedVideoLoadSuccess(InternalAd ad) {
            // The channel the adapter reports picks the adapter showAd will call.
            loaded = ad.getChannel();
            adListener.onRewardedVideoLoadSuccess(ecpm);
        }

        @Override
        public void onInternalRewardedVideoLoadFailure(InternalAd ad, String msg, int code) {
            SDKLog.i("rewardedVideo layer failed: " + ad.getSlotId() + " " + code + " " + msg);
            // Moves to the next layer; with none left, this message and code reach
            // onRewardedVideoLoadFailure.
            next.OnReloadBySerial(new BIParams.Builder().setErrMsg(msg).setErrCodeWithInt(code).build());
        }

        @Override
        public void onInternalRewardedVideoClicked(InternalAd ad) {
            SDKLog.i("rewardedVideo clicked: " + ad.getSlotId());
        }

        @Override
        public void onInternalRewardedVideoDisplayStarted(InternalAd ad) {
            SDKLog.i("rewardedVideo display started: " + ad.getSlotId());
        }

        @Override
        public void onInternalRewardedVideoDisplayCompleted(InternalAd ad) {
            SDKLog.i("rewardedVideo display completed: " + ad.getSlotId());
        }

        @Override
        public void onInternalRewardedVideoRewarded(InternalAd ad) {
            // The reward is passed on as it is and does not change loaded.
            adListener.onRewardedVideoRewarded();
        }

        @Override
        public void onInternalRewardedVideoDisplayError(InternalAd ad, String msg, int code) {
            // Drops the ad, so a retry of showAd reports -1 rather than reusing it.
            loaded = null;
            adListener.onRewardedVideoDisplayError(msg, code);
        }

        @Override
        public void onInternalRewardedVideoClosed(InternalAd ad) {
            // Closing ends the ad's life here; a new loadAd is needed before the next show.
            loaded = null;
            adListener.onRewardedVideoClosed();
        }
    }
}
