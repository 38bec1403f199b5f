/*
 * Binds an AdLoader to the three interstitial adapters. The loader picks the layer, this class
 * starts it on the matching adapter with a fresh Layer, and that Layer either records the serving
 * network or moves the chain on. showAd calls the show of whichever network last loaded; the
 * record is cleared when a new load starts, when the ad closes and when it fails to display.
 * setADListener must come before loadAd, because both no fill and load success call the listener.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.utils.SDKLog;

/** One interstitial unit: loads through its config's layers and shows what the serving network loaded. */
public class InterstitialManager extends AdManager<InterstitialListener> {
    private final AdLoader loader;
    private InterstitialListener adListener;
    /** The network whose ad is loaded and not yet shown. */
    private AlriTraChannel loaded;

    public InterstitialManager(String unitId) {
        loader = new AdLoader(this, unitId, "interstitial", new AdLoader.Layers() {
            @Override
            public void load(AlriTraChannel channel, String slotId, AdConfig adConfig, String ecpm, ReLoadListener next) {
                // Each layer gets its own Layer, so its failure continues this load's chain.
                Layer layer = new Layer(next);
                AdboxManager box = AdboxManager.getInstance();
                // AdLoader only passes known channels, so anything that is not Applovin or
                // Audience Network is Vungle.
                if (channel == AlriTraChannel.APPLOVIN) {
                    box.getApplovin().interstitialLoad(mActivity, adConfig, slotId, layer);
                } else if (channel == AlriTraChannel.FACEBOOK) {
                    box.getAudNet().interstitialLoad(mActivity, adConfig, slotId, layer);
                } else {
                    box.getVungleAds().interstitialLoad(mActivity, adConfig, slotId, layer);
                }
            }

            @Override
            public void onNoFill(String msg, int code) {
                adListener.onInterstitialLoadFailure(msg, code);
            }
        });
    }

    @Override
    public void createAdView(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        // Cleared first, so a show between this call and the next load success shows nothing from
        // the previous load.
        loaded = null;
        loader.load(adConfig);
    }

    @Override
    public void showAd() {
        AdboxManager box = AdboxManager.getInstance();
        if (loaded == AlriTraChannel.APPLOVIN) {
            box.getApplovin().interstitialShow();
        } else if (loaded == AlriTraChannel.FACEBOOK) {
            box.getAudNet().interstitialShow();
        } else if (loaded == AlriTraChannel.VUNGLE) {
            box.getVungleAds().interstitialShow();
        } else {
            // Unlike the rewarded manager, a show with nothing loaded is only logged, and the game
            // gets no callback.
            SDKLog.i("interstitial show: nothing loaded");
        }
    }

    @Override
    public void setADListener(InterstitialListener adListener) {
        this.adListener = adListener;
    }

    /** The adapter's reports for one layer's load and show. */
    private class Layer implements InternalInterstitialListener {
        private final ReLoadListener next;

        Layer(ReLoadListener next) {
            this.next = next;
        }

        @Override
        public void onInternalInterstitialLoadSuccess(InternalAd ad) {
            // Records the channel the adapter reports for the ad; showAd dispatches on it.
            loaded = ad.getChannel();
            adListener.onInterstitialLoadSuccess();
        }

        @Override
        public void onInternalInterstitialLoadFailure(InternalAd ad, String msg, int code) {
            SDKLog.i("interstitial layer failed: " + ad.getSlotId() + " " + code + " " + msg);
            // Wraps the adapter's error so that, if no layer is left, this message and code reach
            // onInterstitialLoadFailure.
            next.OnReloadBySerial(new BIParams.Builder().setErrMsg(msg).setErrCodeWithInt(code).build());
        }

        @Override
        public void onInternalInterstitialClicked(InternalAd ad) {
            SDKLog.i("interstitial clicked: " + ad.getSlotId());
        }

        @Override
        public void onInternalInterstitialDisplayStarted(InternalAd ad) {
            SDKLog.i("interstitial display started: " + ad.getSlotId());
        }

        @Override
        public void onInternalInterstitialDisplayCompleted(InternalAd ad) {
            SDKLog.i("interstitial display completed: " + ad.getSlotId());
        }

        @Override
        public void onInternalInterstitialDisplayError(InternalAd ad, String msg, int code) {
            // A failed display also drops the ad, so the game must load again before the next
            // show.
            loaded = null;
            SDKLog.i("interstitial display error: " + ad.getSlotId() + " " + code + " " + msg);
        }

        @Override
        public void onInternalInterstitialClosed(InternalAd ad) {
            loaded = null;
            SDKLog.i("interstitial closed: " + ad.getSlotId());
        }
    }
}
