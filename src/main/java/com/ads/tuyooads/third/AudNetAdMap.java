/*
 * Holds one process-wide registry of Audience Network ad objects and per-slot bid tokens for
 * banner, interstitial, rewarded video and native feed ads, each kept in its own map keyed by slot
 * id. Callers store an ad with a set method, look it up by slot, and release it through a destroy
 * method that calls the ad's destroy() and leaves null under the slot rather than removing the
 * key. Interstitial and rewarded video each also track one playing slot, which that type's
 * destroy-all skips. An AsyncTask fetches one app-wide bidder token from the SDK and stores it in
 * a shared field when it finishes.
 */
package com.ads.tuyooads.third;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ads.tuyooads.utils.SDKLog;
import com.facebook.ads.AdView;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton with a private constructor; get it only through getInstance().
 */
public class AudNetAdMap {
    private Context mContext;
    /**
     * App-wide bidder token, written only by the callback set up in doBidTokenTask. It is null
     * until the first task finishes.
     */
    private String mFacebookBidToken;
    private Map<String, AdView> bannerAdMap = new HashMap<>();
    private Map<String, InterstitialAd> interstitialAdMap = new HashMap<>();
    private Map<String, RewardedVideoAd> rewardedVideoAdMap = new HashMap<>();
    private Map<String, NativeAd> nativeFeedAdMap = new HashMap<>();
    /**
     * Per-slot bid tokens, one map per ad type, filled by callers and separate from the single
     * app-wide token above.
     */
    private Map<String, String> bannerBidTokenMap = new HashMap<>();
    private Map<String, String> nativeFeedBidTokenMap = new HashMap<>();
    private Map<String, String> interstitialBidTokenMap = new HashMap<>();
    private Map<String, String> rewardedVideoBidTokenMap = new HashMap<>();
    /**
     * Slot id of the interstitial on screen, as set by the caller; null or empty means none.
     * isInterstitialPlaying and destroyAllInterstitialAd read it.
     */
    private String interstitialPlayingSlotId;
    private String rewardedVideoPlayingSlotId;
    private boolean testModeEnable;
    private String facebookAppId;

    private AudNetAdMap() {
    }

    /**
     * The JVM initialises Holer once, on the first getInstance() call, so the instance is created
     * lazily and only once without explicit locking.
     */
    private static class Holer {
        private static final AudNetAdMap INSTANCE = new AudNetAdMap();
    }

    public static AudNetAdMap getInstance() {
        return Holer.INSTANCE;
    }

    /**
     * Starts an async fetch of the bidder token. Until onPostExecute runs, getFacebookBidToken()
     * returns null or the previous token. The application context is kept in the singleton so the
     * background task can read it.
     */
    public void doBidTokenTask(Context context) {
        // Keeping the application context rather than the passed one stops the long-lived
        // singleton from holding on to an Activity; BidTokenTask reads this field, so it must be
        // set before execute().
        mContext = context.getApplicationContext();
        new BidTokenTask(new BidTokenCallback() {
            @Override
            public void onBidTokenReady(String bidToken) {
                // Runs on the main thread from onPostExecute and overwrites any earlier token with
                // whatever the provider returned.
                mFacebookBidToken = bidToken;
            }
        }).execute();
    }

    public String getFacebookBidToken() {
        return mFacebookBidToken;
    }

    public void setTestMode(boolean testModuleEnable) {
        testModeEnable = testModuleEnable;
    }

    public boolean getTestMode() {
        return testModeEnable;
    }

    public void setAppId(String appID) {
        facebookAppId = appID;
    }

    public String getAppId() {
        return facebookAppId;
    }

    public void setBannerAd(String slotId, AdView adView) {
        bannerAdMap.put(slotId, adView);
    }

    public AdView getBannerAd(String slotId) {
        return bannerAdMap.get(slotId);
    }

    /**
     * Putting null on an existing key replaces a value without changing the map's structure, so
     * the destroy-all loops can call this while iterating keySet(). After this call getBannerAd
     * returns null, and a repeat call does nothing.
     */
    public void destroyBannerAd(String slotId) {
        AdView adView = bannerAdMap.get(slotId);
        if (adView != null) {
            adView.destroy();
            bannerAdMap.put(slotId, null);
        }
    }

    /**
     * Keys whose value is already null are skipped inside destroyBannerAd, so calling this twice
     * is harmless.
     */
    public void destroyAllBannerAd() {
        for (String slotId : bannerAdMap.keySet()) {
            destroyBannerAd(slotId);
        }
    }

    public void setNativeFeedAd(String slotId, NativeAd nativeAd) {
        nativeFeedAdMap.put(slotId, nativeAd);
    }

    public NativeAd getNativeFeedAd(String slotId) {
        return nativeFeedAdMap.get(slotId);
    }

    public void destroyNativeFeed(String slotId) {
        NativeAd nativeAd = nativeFeedAdMap.get(slotId);
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeFeedAdMap.put(slotId, null);
        }
    }

    public void destroyAllNativeFeed() {
        for (String slotId : nativeFeedAdMap.keySet()) {
            destroyNativeFeed(slotId);
        }
    }

    public void setInterstitialAd(String slotId, InterstitialAd interstitialAd) {
        this.interstitialAdMap.put(slotId, interstitialAd);
    }

    public InterstitialAd getInterstitialAd(String slotId) {
        return interstitialAdMap.get(slotId);
    }

    public void setInterstitialPlayingSlotId(String slotId) {
        interstitialPlayingSlotId = slotId;
    }

    /**
     * Returns true only for an exact match. For example, with "s1" playing, the result is true for
     * "s1" and false for "s2"; with nothing recorded, it is false for any argument.
     */
    public boolean isInterstitialPlaying(String slotId) {
        if (TextUtils.isEmpty(interstitialPlayingSlotId)) {
            return false;
        }
        return interstitialPlayingSlotId.equals(slotId);
    }

    public void destroyInterstitialAd(String slotId) {
        InterstitialAd interstitialAd = this.interstitialAdMap.get(slotId);
        if (interstitialAd != null) {
            interstitialAd.destroy();
            this.interstitialAdMap.put(slotId, null);
        }
    }

    public void destroyAllInterstitialAd() {
        for (String slotId : interstitialAdMap.keySet()) {
            // Leaves the on-screen ad alone. For example, with keys "s1" and "s2" and "s2"
            // playing, only "s1" is destroyed and set to null.
            if (!slotId.equals(interstitialPlayingSlotId)) {
                destroyInterstitialAd(slotId);
            }
        }
    }

    public void setRewardedVideoAd(String slotId, RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAdMap.put(slotId, rewardedVideoAd);
    }

    public RewardedVideoAd getRewardedVideoAd(String slotId) {
        return rewardedVideoAdMap.get(slotId);
    }

    public void setRewardedVideoPlayingSlotId(String slotId) {
        rewardedVideoPlayingSlotId = slotId;
    }

    public boolean isRewardedVideoPlaying(String slotId) {
        if (TextUtils.isEmpty(rewardedVideoPlayingSlotId)) {
            return false;
        }
        return rewardedVideoPlayingSlotId.equals(slotId);
    }

    public void destroyRewardedVideoAd(String slotId) {
        RewardedVideoAd rewardedVideoAd = this.rewardedVideoAdMap.get(slotId);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            this.rewardedVideoAdMap.put(slotId, null);
        }
    }

    public void destroyAllRewardedVideoAd() {
        for (String slotId : rewardedVideoAdMap.keySet()) {
            // Same skip rule as for interstitials, using rewardedVideoPlayingSlotId.
            if (!slotId.equals(rewardedVideoPlayingSlotId)) {
                destroyRewardedVideoAd(slotId);
            }
        }
    }

    /**
     * Unlike the per-type destroy-all methods, this ignores both playing slot ids and destroys
     * every stored ad of all four types.
     */
    public void destroyAllAd() {
        for (String slotId : bannerAdMap.keySet()) {
            destroyBannerAd(slotId);
        }
        for (String slotId : interstitialAdMap.keySet()) {
            destroyInterstitialAd(slotId);
        }
        for (String slotId : rewardedVideoAdMap.keySet()) {
            destroyRewardedVideoAd(slotId);
        }
        for (String slotId : nativeFeedAdMap.keySet()) {
            destroyNativeFeed(slotId);
        }
    }

    public String getBannerBidToken(String slotId) {
        return bannerBidTokenMap.get(slotId);
    }

    public void setBannerBidToken(String slotId, String bidToken) {
        bannerBidTokenMap.put(slotId, bidToken);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so this is true both for a slot with no token
     * stored and for one stored as an empty string.
     */
    public boolean isBannerBidTokenEmpty(String slotId) {
        return TextUtils.isEmpty(getBannerBidToken(slotId));
    }

    public String getNativeFeedBidToken(String slotId) {
        return nativeFeedBidTokenMap.get(slotId);
    }

    public void setNativeFeedBidToken(String slotId, String bidToken) {
        nativeFeedBidTokenMap.put(slotId, bidToken);
    }

    public boolean isNativeFeedBidTokenEmpty(String slotId) {
        return TextUtils.isEmpty(getNativeFeedBidToken(slotId));
    }

    public String getInterstitialBidToken(String slotId) {
        return interstitialBidTokenMap.get(slotId);
    }

    public void setInterstitialBidToken(String slotId, String bidToken) {
        interstitialBidTokenMap.put(slotId, bidToken);
    }

    public boolean isInterstitialBidTokenEmpty(String slotId) {
        return TextUtils.isEmpty(getInterstitialBidToken(slotId));
    }

    public String getRewardedVideoBidToken(String slotId) {
        return rewardedVideoBidTokenMap.get(slotId);
    }

    public void setRewardedVideoBidToken(String slotId, String bidToken) {
        rewardedVideoBidTokenMap.put(slotId, bidToken);
    }

    public boolean isRewardedVideoBidTokenEmpty(String slotId) {
        return TextUtils.isEmpty(getRewardedVideoBidToken(slotId));
    }

    /**
     * Calls BidderTokenProvider.getBidderToken off the main thread and passes the result to the
     * callback on the main thread. It takes its context from the singleton's mContext, not from a
     * constructor argument.
     */
    public static class BidTokenTask extends AsyncTask<Void, Void, String> {
        private BidTokenCallback mBidTokenCallback;

        public BidTokenTask(BidTokenCallback bidTokenCallback) {
            mBidTokenCallback = bidTokenCallback;
        }

        @Override
        protected String doInBackground(Void... unused) {
            return BidderTokenProvider.getBidderToken(getInstance().mContext);
        }

        @Override
        protected void onPostExecute(String bidToken) {
            mBidTokenCallback.onBidTokenReady(bidToken);
        }
    }

    /**
     * Private, so only doBidTokenTask's anonymous class implements it.
     */
    private interface BidTokenCallback {
        void onBidTokenReady(String bidToken);
    }

    public void test(RewardedVideoAd rewardedVideoAd) {
        getInstance().destroyRewardedVideoAd("asd");
        SDKLog.i("getRewardedVideoAd : " + getInstance().getRewardedVideoAd("asd"));
        getInstance().setRewardedVideoAd("asd", rewardedVideoAd);
        SDKLog.i("getRewardedVideoAd : " + getInstance().getRewardedVideoAd("asd"));
        getInstance().destroyRewardedVideoAd("asd");
        SDKLog.i("getRewardedVideoAd : " + getInstance().getRewardedVideoAd("asd"));
    }

}
