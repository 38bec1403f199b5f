/*
 * Bridges Audience Network ads and BiddingKit header bidding to the ad layer's internal listeners.
 * Each public load method first passes through the ADBoxRandomTest gate. Its normal_ counterpart
 * then builds the SDK ad on the activity's UI thread, stores the slot's bid token from the config
 * map, loads with or without that bid, and registers the ad in AudNetAdMap. SDK callbacks become
 * InternalAd events whose network name depends on whether a token is stored. The interstitial and
 * rewarded show methods use the playing slot id in AudNetAdMap to refuse a second show and to tell
 * load errors from display errors.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InternalBannerListener;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalNativeFeedListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.listener.InternalSplashListener;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.ADBoxRandomTest;
import com.ads.tuyooads.utils.SDKLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import java.util.Map;

/**
 * Facebook Audience Network adapter for the AlriTra ad layer. It keeps one current banner,
 * interstitial, rewarded video and native ad in its fields and mirrors them in the AudNetAdMap
 * singleton. Each new load of a type first destroys every ad of that type, so only the latest slot
 * of each type is ever live. Loads and shows run on the UI thread of the activity they are given.
 */
public class AudNet {


    /**
     * Slot of the latest rewarded load. It is set on the calling thread before the UI-thread work
     * is posted. rewardedVideoShow reads it to build InternalAd values and to query the playing
     * state and bid token of that slot.
     */
    private String rewardedVideosSlotId;

    /**
     * Activity of the most recent load of any type. Both show methods post to this activity's UI
     * thread, so a show runs on whichever activity loaded last, which need not be the one that
     * loaded that ad type.
     */
    private Activity mActivity;
    /**
     * Current banner view, replaced on the UI thread by each banner load. The load-success
     * callback hands this field to the listener, not the callback's ad argument.
     */
    private AdView adView;
    /**
     * Latest interstitial, assigned inside the posted runnable. Until that runnable runs,
     * interstitialShow still sees the previous ad, or null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Slot id paired with interstitialListener. Both are set before the load is posted, and both
     * are read only by interstitialShow.
     */
    private String interstitialSlotId;

    /**
     * Latest rewarded video. rewardedVideoShow requires it to be loaded and not invalidated before
     * it will show it.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Latest native ad. The native onAdLoaded callback re-reads this field, rather than its ad
     * argument, to decide whether the ad is still usable.
     */
    private NativeAd nativeFeedAd;

    /**
     * Set once the first onAdLoaded or onError of a banner load has been forwarded, so the
     * listener gets at most one load result per load. Each banner load resets it to false.
     */
    private boolean isBannerLoad;
    /**
     * One-shot guard for banner impressions: only the first onLoggingImpression after a load
     * reaches the listener.
     */
    private boolean isBannerShow;

    /**
     * Container returned for the last native ad. It is kept so the next native load can empty it
     * and detach it from wherever the caller attached it.
     */
    private FrameLayout frameLayout;

    /**
     * Listener of the latest interstitial load, used by interstitialShow to report not-ready and
     * already-showing errors. It stays null until an interstitial load has run with a non-null
     * activity.
     */
    private InternalInterstitialListener interstitialListener;

    /**
     * Listener of the latest rewarded load, used the same way by rewardedVideoShow for its
     * not-ready and already-showing errors.
     */
    private InternalRewardedVideosListener rewardedVideosListener;

    /**
     * Starts the Audience Network SDK for the given activity and then initializes BiddingKit with
     * that activity's application. Nothing here waits for the SDK init result, and init() reports
     * success independently of it.
     */
    public void onActivityCreate(Activity activity) {
        SDKLog.i("Third SDK facebook onActivityCreate: " + activity);
        SDKLog.i("Third SDK facebook init call Init()");
        // The init listener only logs the result and its message. A failed SDK initialization is
        // not passed to any listener from here.
        AudienceNetworkAds
                .buildInitSettings(activity)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        SDKLog.i("Third SDK facebook OnCreate initListener:" + result.isSuccess()
                                + ",msg:" + result.getMessage());
                    }
                })
                .initialize();

        SDKLog.i("Third SDK facebook bidding init call Init()");
        BiddingKit.init(activity.getApplication());
    }

    /**
     * Destroys every ad of every type held in AudNetAdMap. The ad fields of this object are not
     * cleared and still reference the destroyed ads.
     */
    public void onActivityDestory() {
        SDKLog.i("Third SDK facebook onActivityDestory");
        AudNetAdMap.getInstance().destroyAllAd();
    }

    /**
     * Public init entry point, where ADBoxRandomTest decides the path. onNormal and onTimeout both
     * run the real initialization.
     */
    public void init(final ProviderConfig config, final ThirdSDKManager.HInitListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> init");
                normal_init(config, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> init error");
                // The random-test error path fails with code 100011 and applies none of the debug,
                // app-id or bid-token settings.
                listener.onInitializationFailed(100011, "Random test init failed.", AlriTraChannel.FACEBOOK);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> init time out");
                normal_init(config, listener);
            }
        });
    }

    /**
     * Applies debug settings, stores the app id for later bidder requests, starts the bid-token
     * task, then reports success on the calling thread. Success depends neither on the token task
     * nor on the SDK init result.
     */
    private void normal_init(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        // A null test device id is replaced before the call, so addTestDevice never receives null.
        if (config.isDebug()) {
            AdSettings
                    .addTestDevice(config.getFBTestDeviceId() == null ? "" : config.getFBTestDeviceId());

        }
        // One debug flag drives three settings: AudNetAdMap's test mode (read when building a
        // FacebookBidder), Audience Network test mode, and BiddingKit's debug build. Keeping them
        // on the same flag keeps them consistent.
        AudNetAdMap.getInstance().setTestMode(config.isDebug());
        AdSettings.setTestMode(config.isDebug());
        BiddingKit.setDebugBuild(config.isDebug());
        // biddingRequest reads this app id when it builds the bidder, so init must complete before
        // any bidding request if the id is to be set.
        AudNetAdMap.getInstance().setAppId(config.getAppId());

        SDKLog.i("Third SDK facebook start get facebookBidToken");
        // Uses the application context of the config's activity, so config.getActivity() must be
        // non-null here or this line throws NullPointerException.
        AudNetAdMap.getInstance().doBidTokenTask(config.getActivity().getApplicationContext());


        SDKLog.i("Third SDK facebook init success");
        // SDK and adapter versions are recorded on the channel before the success callback fires.
        AlriTraChannel.FACEBOOK.setSDKVersion(AudNetConstant.SDK_VERSION);
        AlriTraChannel.FACEBOOK.setAdapterVersion(AudNetConstant.ADAPTER_VERSION);
        listener.onInitializationSuccess(AlriTraChannel.FACEBOOK);
    }

    /**
     * Banner entry point. The random-test gate runs the real load on onNormal and onTimeout.
     */
    public void bannerLoad(final Activity activity, final AdConfig config, final String slotId, final InternalBannerListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load banner");
                normal_bannerLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load banner error");
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.FACEBOOK)
                        .withNetworkName("UNKNOWN")
                        .build();
                // The random-test failure uses code 100012 and network name UNKNOWN, because no
                // bid token is consulted on this path.
                listener.onInternalBannerLoadFailure(internalAd, "Random test load banner failed.", 100012);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load banner time out");
                normal_bannerLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Loads one banner. The one-shot flags are reset on the caller's thread. Then, on the UI
     * thread, older banners are destroyed, a 50-dp-high AdView is built, the slot's bid token is
     * recorded from the config, and the load starts. On success the listener receives the adView
     * field and must attach it itself.
     */
    private void normal_bannerLoad(final Activity activity, final AdConfig config, final String slotId, final InternalBannerListener listener) {
        SDKLog.i("Third SDK facebook banner interval time: " + config.getBannerIntervalTime());
        if (activity != null) {
            mActivity = activity;
            // The flags are reset before the UI-thread work is posted, so the first callback of
            // this load is the one that gets forwarded.
            isBannerLoad = false;
            isBannerShow = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK facebook banner call Destroy() before loadAd()");
                    // Older banners are destroyed before the new view exists. The new view is
                    // registered only after loadAd, so this call cannot destroy it.
                    AudNetAdMap.getInstance().destroyAllBannerAd();

                    adView = new AdView(activity, slotId, AdSize.BANNER_HEIGHT_50);

                    Map<String, String> biddingTokenMap = config.getBiddingTokenMap();
                    // When the config has a map, the slot's entry is stored even if it is absent,
                    // which stores null. When the map itself is null, whatever token an earlier
                    // load stored for the slot stays in place.
                    if (biddingTokenMap != null) {
                        AudNetAdMap.getInstance().setBannerBidToken(slotId, biddingTokenMap.get(slotId));
                    }

                    // Facebook ad listener Impl Callback~
                    AdListener adViewListener = new AdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {
                            SDKLog.i("Third SDK facebook banner onAdLoaded");
                            // The first of onAdLoaded and onError wins. Any later one for this
                            // load is only logged.
                            if (!isBannerLoad) {
                                isBannerLoad = true;
                                // The network name is the channel name when a token is stored for
                                // the slot and UNKNOWN otherwise. It is decided when the callback
                                // fires, not at load time. So if biddingRequest clears the slot's
                                // token before this callback, the name becomes UNKNOWN.
                                String network = AudNetAdMap.getInstance().isBannerBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();

                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(slotId)
                                        .withChannel(AlriTraChannel.FACEBOOK)
                                        .withNetworkName(network)
                                        .build();
                                listener.onInternalBannerLoadSuccess(internalAd, adView);

                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            SDKLog.i("Third SDK facebook banner onError" + ad + ",Error:" + adError.getErrorMessage());
                            if (!isBannerLoad) {
                                isBannerLoad = true;

                                String network = AudNetAdMap.getInstance().isBannerBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(slotId)
                                        .withChannel(AlriTraChannel.FACEBOOK)
                                        .withNetworkName(network)
                                        .build();
                                // The SDK's own error message and code pass straight to the
                                // listener.
                                listener.onInternalBannerLoadFailure(internalAd, adError.getErrorMessage(), adError.getErrorCode());
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            SDKLog.i("Third SDK facebook banner onAdClicked");
                            // Clicks have no guard, so every click the SDK reports is forwarded.
                            String network = AudNetAdMap.getInstance().isBannerBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            listener.onInternalBannerClicked(internalAd);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            SDKLog.i("Third SDK facebook banner onLoggingImpression");
                            if (!isBannerShow) {
                                isBannerShow = true;
                                String network = AudNetAdMap.getInstance().isBannerBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(slotId)
                                        .withChannel(AlriTraChannel.FACEBOOK)
                                        .withNetworkName(network)
                                        .build();
                                listener.onInternalBannerImpression(internalAd);
                            }
                        }
                    };

                    // 创建广告请求配置
                    AdView.AdViewLoadConfig loadConfig = adView.buildLoadAdConfig()
                            .withAdListener(adViewListener)
                            .build();

                    //bidToken不为空时使用bid加载
                    if (!AudNetAdMap.getInstance().isBannerBidTokenEmpty(slotId)) {
                        // When a non-empty token is stored, the config is rebuilt with the same
                        // listener plus withBid(token), and the plain config built above is
                        // discarded. Without a token, the slot loads with the plain config.
                        SDKLog.i("Third SDK facebook banner slotId: " + slotId + ", bidToken: " + AudNetAdMap.getInstance().getBannerBidToken(slotId));
                        loadConfig = adView.buildLoadAdConfig()
                                .withAdListener(adViewListener)
                                .withBid(AudNetAdMap.getInstance().getBannerBidToken(slotId))
                                .build();
                    }

                    // 加载广告
                    SDKLog.i("Third SDK facebook banner call Load()");
                    // loadAd returns without a result; the outcome arrives later through
                    // adViewListener.
                    adView.loadAd(loadConfig);


                    // Registered only after loadAd, so the next banner load or bannerHide can
                    // destroy it.
                    AudNetAdMap.getInstance().setBannerAd(slotId, adView);
                }
            });
        } else {
            SDKLog.i("Third SDK facebook banner call Load() but activity is null");
            // A null activity fails at once on the calling thread with network UNKNOWN, and
            // neither the flags nor the fields change.
            InternalAd internalAd = new InternalAd
                    .Builder()
                    .withSoltId(slotId)
                    .withChannel(AlriTraChannel.FACEBOOK)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalBannerLoadFailure(internalAd, "FaceBook banner failed to load", AudNetErrorCodeEnum.FACEBOOK_LOAD_BANNER_FAILED);
        }
    }

    /**
     * Hiding destroys every banner in AudNetAdMap rather than detaching the view, so bannerLoad
     * must run again before another banner can be shown.
     */
    public void bannerHide() {
        SDKLog.i("Third SDK facebook bannerHide");
        AudNetAdMap.getInstance().destroyAllBannerAd();
    }

    /**
     * Interstitial entry point, gated like bannerLoad.
     */
    public void interstitialLoad(final Activity activity, final AdConfig config, final String slotId, final InternalInterstitialListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load interstitial");
                normal_interstitialLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load interstitial error");
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.FACEBOOK)
                        .withNetworkName("UNKNOWN")
                        .build();
                // The random-test failure here uses code 100013.
                listener.onInternalInterstitialLoadFailure(internalAd, "Random test load interstitial failed.", 100013);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Stores the listener and slot used by interstitialShow before posting. On the UI thread it
     * then destroys older interstitials, creates the new ad, records the slot's token and loads.
     * The callbacks use the captured listener and slotId, so they keep reporting against this load
     * even after a later load changes the fields.
     */
    private void normal_interstitialLoad(final Activity activity, final AdConfig config, final String slotId, final InternalInterstitialListener listener) {
        if (activity != null) {
            mActivity = activity;
            interstitialListener = listener;
            interstitialSlotId = slotId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK facebook interstitial call destroy() before loadAd()");
                    // Runs before the new ad is created or registered, so only earlier
                    // interstitials are destroyed.
                    AudNetAdMap.getInstance().destroyAllInterstitialAd();
                    interstitialAd = new InterstitialAd(activity, slotId);

                    Map<String, String> biddingTokenMap = config.getBiddingTokenMap();
                    if (biddingTokenMap != null) {
                        // Same token rule as for banners: a present map overwrites the slot's
                        // token, even with null.
                        AudNetAdMap.getInstance().setInterstitialBidToken(slotId, biddingTokenMap.get(slotId));
                    }

                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {
                            SDKLog.i("Third SDK facebook interstitial onAdLoaded");
                            // The network name comes from the slot's token at callback time, as
                            // for banners.
                            String network = AudNetAdMap.getInstance().isInterstitialBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            listener.onInternalInterstitialLoadSuccess(internalAd);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            SDKLog.i("Third SDK facebook interstitial onError " + ad.getPlacementId() + ", Error:" + adError.getErrorMessage());
                            String network = AudNetAdMap.getInstance().isInterstitialBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // The playing slot id, which interstitialShow sets just before
                            // showing, separates a display failure from a load failure. For
                            // example, if show sets slot A as playing and the SDK then calls
                            // onError, the listener gets a display error and the slot is cleared
                            // so the next show is not refused.
                            if (!AudNetAdMap.getInstance().isInterstitialPlaying(slotId)) {
                                //请求失败
                                listener.onInternalInterstitialLoadFailure(internalAd, adError.getErrorMessage(), adError.getErrorCode());
                            } else {
                                //展示失败
                                AudNetAdMap.getInstance().setInterstitialPlayingSlotId(null);
                                listener.onInternalInterstitialDisplayError(internalAd, adError.getErrorMessage(), adError.getErrorCode());
                            }
                            // The failed ad is destroyed in either case, so a new load is needed
                            // before the next show.
                            AudNetAdMap.getInstance().destroyInterstitialAd(slotId);
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            SDKLog.i("Third SDK facebook interstitial onInterstitialDisplayed");
                            String network = AudNetAdMap.getInstance().isInterstitialBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // Display start comes from onInterstitialDisplayed;
                            // onLoggingImpression below is only logged.
                            listener.onInternalInterstitialDisplayStarted(internalAd);
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            SDKLog.i("Third SDK facebook interstitial onInterstitialDismissed");
                            String network = AudNetAdMap.getInstance().isInterstitialBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // The playing state is cleared before onInternalInterstitialClosed, so
                            // a listener that loads or shows again from inside that callback is
                            // not treated as still playing.
                            AudNetAdMap.getInstance().setInterstitialPlayingSlotId(null);
                            listener.onInternalInterstitialClosed(internalAd);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            SDKLog.i("Third SDK facebook interstitial onAdClicked");
                            String network = AudNetAdMap.getInstance().isInterstitialBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            listener.onInternalInterstitialClicked(internalAd);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            SDKLog.i("Third SDK facebook interstitial onLoggingImpression");
                        }
                    };

                    // A plain config is built first and replaced by a bid config below only when a
                    // token is stored for the slot.
                    InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build();

                    //bidToken不为空时使用bid加载
                    if (!AudNetAdMap.getInstance().isInterstitialBidTokenEmpty(slotId)) {
                        SDKLog.i("Third SDK facebook interstitial slotId: " + slotId + ", bidToken: " + AudNetAdMap.getInstance().getInterstitialBidToken(slotId));
                        loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener)
                                .withBid(AudNetAdMap.getInstance().getInterstitialBidToken(slotId))
                                .build();
                    }

                    SDKLog.i("Third SDK facebook interstitial call Load()");
                    interstitialAd.loadAd(loadAdConfig);
                    // Registered after loadAd, so destroyInterstitialAd(slotId) in onError and the
                    // next destroy-all call can reach it.
                    AudNetAdMap.getInstance().setInterstitialAd(slotId, interstitialAd);
                }
            });
        } else {
            SDKLog.i("Third SDK facebook interstitial call Load() but activity is null");
            InternalAd internalAd = new InternalAd
                    .Builder()
                    .withSoltId(slotId)
                    .withChannel(AlriTraChannel.FACEBOOK)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalInterstitialLoadFailure(internalAd, "FaceBook interstitial failed to load", AudNetErrorCodeEnum.FACEBOOK_LOAD_INTERS_FAILED);
        }
    }

    /**
     * Shows the latest interstitial only when an activity is known and the ad is loaded and not
     * invalidated. Otherwise the stored listener gets a not-ready display error. If AudNetAdMap
     * already marks the slot as playing, the listener gets a display error instead of a second
     * show.
     */
    public void interstitialShow() {
        if ((mActivity != null && interstitialAd != null) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            SDKLog.i("Third SDK facebook interstitial display status: " + AudNetAdMap.getInstance().isInterstitialPlaying(interstitialSlotId));
            if (AudNetAdMap.getInstance().isInterstitialPlaying(interstitialSlotId)) {
                if (interstitialListener != null) {
                    String network = AudNetAdMap.getInstance().isInterstitialBidTokenEmpty(interstitialSlotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                    InternalAd internalAd = new InternalAd
                            .Builder()
                            .withSoltId(interstitialSlotId)
                            .withChannel(AlriTraChannel.FACEBOOK)
                            .withNetworkName(network)
                            .build();
                    SDKLog.i("Third SDK facebook interstitial is showing");
                    interstitialListener.onInternalInterstitialDisplayError(internalAd,
                            "FaceBook interstitial call showAd() while showing", AudNetErrorCodeEnum.FACEBOOK_SHOW_INTERS_WHILE_SHOW);
                }
            } else {
                // The slot is marked playing on the calling thread before the show is posted. A
                // second call that arrives before the runnable runs therefore already sees the
                // slot as playing and is refused.
                AudNetAdMap.getInstance().setInterstitialPlayingSlotId(interstitialSlotId);
                // The show is posted to mActivity's UI thread, so it may run after this method has
                // returned.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i("Third SDK facebook interstitial call Show()");
                        // 创建展示广告配置
                        InterstitialAd.InterstitialShowAdConfig showAdConfig = interstitialAd
                                .buildShowAdConfig()
                                .build();

                        // 展示广告
                        interstitialAd.show(showAdConfig);
                    }
                });
            }
        } else {
            // With no stored listener, meaning no interstitial load has run with an activity, the
            // not-ready case is only skipped and nothing is reported.
            if (interstitialListener != null) {
                String network = AudNetAdMap.getInstance().isInterstitialBidTokenEmpty(interstitialSlotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(interstitialSlotId)
                        .withChannel(AlriTraChannel.FACEBOOK)
                        .withNetworkName(network)
                        .build();
                SDKLog.i("Third SDK facebook interstitial not load(No Ready)");
                interstitialListener.onInternalInterstitialDisplayError(internalAd, "FaceBook interstitial not load(No Ready)", AudNetErrorCodeEnum.FACEBOOK_SHOW_INTERS_NO_LOAD);
            }
        }
    }

    /**
     * Destroys every interstitial in AudNetAdMap; the fields here still reference the last ad.
     */
    public void interstitialHide() {
        SDKLog.i("Third SDK facebook interstitialHide");
        AudNetAdMap.getInstance().destroyAllInterstitialAd();
    }

    /**
     * Rewarded-video entry point, gated like the other load methods.
     */
    public void rewardedVideoLoad(final Activity activity, final AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load rewardedVideo");
                normal_rewardedVideoLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load rewardedVideo error");
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.FACEBOOK)
                        .withNetworkName("UNKNOWN")
                        .build();
                // The random-test failure here uses code 100014.
                listener.onInternalRewardedVideoLoadFailure(internalAd, "Random test load rewardedVideo failed.", 100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load rewardedVideo time out");
                normal_rewardedVideoLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Same structure as the interstitial load. The plain config additionally carries RewardData
     * built from the config's user id and reward name.
     */
    private void normal_rewardedVideoLoad(final Activity activity, final AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {
        if (activity != null) {
            mActivity = activity;
            // Listener and slot are stored for rewardedVideoShow before the UI-thread work is
            // posted.
            rewardedVideosListener = listener;
            rewardedVideosSlotId = slotId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK facebook rewarded call destroy() before loadAd()");
                    // Destroys only earlier rewarded ads, because the new one is registered after
                    // loadAd.
                    AudNetAdMap.getInstance().destroyAllRewardedVideoAd();

                    rewardedVideoAd = new RewardedVideoAd(activity, slotId);

                    Map<String, String> biddingTokenMap = config.getBiddingTokenMap();
                    if (biddingTokenMap != null) {
                        // A present map overwrites the slot's token, even with null; a null map
                        // keeps the old token.
                        AudNetAdMap.getInstance().setRewardedVideoBidToken(slotId, biddingTokenMap.get(slotId));
                    }

                    RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {
                            SDKLog.i("Third SDK facebook rewarded onAdLoaded");

                            String network = AudNetAdMap.getInstance().isRewardedVideoBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            listener.onInternalRewardedVideoLoadSuccess(internalAd);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            SDKLog.i("Third SDK facebook rewarded onError:" + ad.getPlacementId() + ",Error:" + adError.getErrorMessage());
                            String network = AudNetAdMap.getInstance().isRewardedVideoBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // As for interstitials, a set playing slot turns onError into a
                            // display error and clears the slot. Otherwise onError is a load
                            // failure.
                            if (!AudNetAdMap.getInstance().isRewardedVideoPlaying(slotId)) {
                                //请求失败
                                listener.onInternalRewardedVideoLoadFailure(internalAd, adError.getErrorMessage(), adError.getErrorCode());
                            } else {
                                //展示失败
                                AudNetAdMap.getInstance().setRewardedVideoPlayingSlotId(null);
                                listener.onInternalRewardedVideoDisplayError(internalAd, adError.getErrorMessage(), adError.getErrorCode());
                            }
                            // The ad is destroyed in both cases, so a new load must precede the
                            // next show.
                            AudNetAdMap.getInstance().destroyRewardedVideoAd(slotId);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            SDKLog.i("Third SDK facebook rewarded onLoggingImpression");
                            String network = AudNetAdMap.getInstance().isRewardedVideoBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // For rewarded videos, the impression log is what reports display
                            // start; there is no separate displayed callback here.
                            listener.onInternalRewardedVideoDisplayStarted(internalAd);
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            SDKLog.i("Third SDK facebook rewarded onRewardedVideoCompleted");
                            String network = AudNetAdMap.getInstance().isRewardedVideoBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // Completion produces two events in a fixed order: display completed
                            // first, then rewarded.
                            listener.onInternalRewardedVideoDisplayCompleted(internalAd);
                            listener.onInternalRewardedVideoRewarded(internalAd);
                        }

                        @Override
                        public void onRewardedVideoClosed() {
                            SDKLog.i("Third SDK facebook rewarded onRewardedVideoClosed");
                            String network = AudNetAdMap.getInstance().isRewardedVideoBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // The playing slot is cleared before the closed event, so a reload or
                            // show from inside that callback is not refused.
                            AudNetAdMap.getInstance().setRewardedVideoPlayingSlotId(null);
                            listener.onInternalRewardedVideoClosed(internalAd);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            SDKLog.i("Third SDK facebook rewarded onAdClicked");
                            String network = AudNetAdMap.getInstance().isRewardedVideoBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            listener.onInternalRewardedVideoClicked(internalAd);
                        }
                    };

                    // loading config
                    RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd
                            .buildLoadAdConfig()
                            .withAdListener(rewardedVideoAdListener)
                            .withRewardData(new RewardData(config.getUserId(), config.getRewardName()))
                            .build();

                    //bidToken不为空时使用bid加载
                    if (!AudNetAdMap.getInstance().isRewardedVideoBidTokenEmpty(slotId)) {
                        // With a stored token, the config is rebuilt as a bid config with the same
                        // listener, replacing the one built above.
                        SDKLog.i("Third SDK facebook rewarded slotId: " + slotId + ", bidToken: " + AudNetAdMap.getInstance().getRewardedVideoBidToken(slotId));
                        loadAdConfig = rewardedVideoAd
                                .buildLoadAdConfig()
                                .withAdListener(rewardedVideoAdListener)
                                .withBid(AudNetAdMap.getInstance().getRewardedVideoBidToken(slotId))
                                .build();
                    }

                    SDKLog.i("Third SDK facebook rewarded call Load()");
                    rewardedVideoAd.loadAd(loadAdConfig);
                    // Registered after loadAd, so destroyRewardedVideoAd(slotId) in onError and
                    // later destroy-all calls can reach it.
                    AudNetAdMap.getInstance().setRewardedVideoAd(slotId, rewardedVideoAd);
                }
            });
        } else {
            SDKLog.i("Third SDK facebook rewarded call Load() but activity is null");
            InternalAd internalAd = new InternalAd
                    .Builder()
                    .withSoltId(slotId)
                    .withChannel(AlriTraChannel.FACEBOOK)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalRewardedVideoLoadFailure(internalAd, "FaceBook rewardedVideos failed to load", AudNetErrorCodeEnum.FACEBOOK_LOAD_REWARD_FAILED);
        }
    }

    /**
     * This condition is the negation of interstitialShow's. A missing activity or ad, an unloaded
     * ad, or an invalidated ad gives a not-ready display error. Otherwise the playing check and
     * the show follow.
     */
    public void rewardedVideoShow() {
        if ((mActivity == null || rewardedVideoAd == null) || (!rewardedVideoAd.isAdLoaded() || rewardedVideoAd.isAdInvalidated())) {
            if (rewardedVideosListener != null) {
                SDKLog.i("Third SDK facebook rewardedVideos not load(No Ready)");
                String network = AudNetAdMap.getInstance().isRewardedVideoBidTokenEmpty(rewardedVideosSlotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(rewardedVideosSlotId)
                        .withChannel(AlriTraChannel.FACEBOOK)
                        .withNetworkName(network)
                        .build();
                rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd, "FaceBook rewardedVideos not load(No Ready)", AudNetErrorCodeEnum.FACEBOOK_SHOW_REWARD_NO_LOAD);
            }
        } else {
            SDKLog.i("Third SDK facebook rewarded display status: " + AudNetAdMap.getInstance().isRewardedVideoPlaying(rewardedVideosSlotId));
            // A slot already marked playing is refused with the while-showing error instead of
            // being shown twice.
            if (AudNetAdMap.getInstance().isRewardedVideoPlaying(rewardedVideosSlotId)) {
                if (rewardedVideosListener != null) {
                    SDKLog.i("Third SDK facebook rewardedVideos is showing");
                    String network = AudNetAdMap.getInstance().isRewardedVideoBidTokenEmpty(rewardedVideosSlotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                    InternalAd internalAd = new InternalAd
                            .Builder()
                            .withSoltId(rewardedVideosSlotId)
                            .withChannel(AlriTraChannel.FACEBOOK)
                            .withNetworkName(network)
                            .build();
                    rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd,
                            "FaceBook rewardedVideos call showAd() while showing", AudNetErrorCodeEnum.FACEBOOK_SHOW_REWARD_WHILE_SHOW);
                }
            } else {
                // Marked playing before posting, for the same double-call reason as in
                // interstitialShow.
                AudNetAdMap.getInstance().setRewardedVideoPlayingSlotId(rewardedVideosSlotId);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i("Third SDK facebook rewarded call Show()");
                        // 创建展示广告配置
                        RewardedVideoAd.RewardedVideoShowAdConfig showAdConfig = rewardedVideoAd
                                .buildShowAdConfig()
                                .build();

                        // 展示广告
                        rewardedVideoAd.show(showAdConfig);
                    }
                });
            }
        }
    }

    /**
     * Destroys every rewarded ad in AudNetAdMap; rewardedVideoShow then rejects the destroyed ad
     * only through its isAdLoaded and isAdInvalidated checks.
     */
    public void rewardedVideoHide() {
        SDKLog.i("Third SDK facebook rewardedVideoHide");
        AudNetAdMap.getInstance().destroyAllRewardedVideoAd();
    }

    /**
     * Splash ads are not offered for this channel. Every call fails on the calling thread with
     * code 100037 and touches no SDK object.
     */
    public void splashLoad(Activity activity, AdConfig config, String slotId, InternalSplashListener listener) {
        SDKLog.i("Third SDK facebook splash error: not support adtype");
        InternalAd internalAd = new InternalAd
                .Builder()
                .withSoltId(slotId)
                .withChannel(AlriTraChannel.FACEBOOK)
                .withNetworkName("UNKNOWN")
                .build();
        listener.onInternalSplashError(internalAd, "No support Ad type.", 100037);
    }

    /**
     * Native-feed entry point, gated like the other load methods.
     */
    public void nativeFeedLoad(final Activity activity, final AdConfig config, final String slotId, final InternalNativeFeedListener listener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load nativeFeed");
                normal_nativeFeedLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load nativeFeed error");
                InternalAd internalAd = new InternalAd
                        .Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.FACEBOOK)
                        .withNetworkName("UNKNOWN")
                        .build();
                // The random-test failure here reports code 100014.
                listener.onInternalNativeFeedLoadFailure(internalAd, "Random test load rewardedVideo failed.", 100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK facebook ADBoxRandomTest >> load nativeFeed time out");
                normal_nativeFeedLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Loads one native ad and wraps its default template view in a fresh container sized from the
     * config. The listener receives the container, not the ad.
     */
    private void normal_nativeFeedLoad(final Activity activity, final AdConfig config, final String slotId, final InternalNativeFeedListener listener) {

        if (activity != null) {
            // mActivity is updated even though no native show method reads it.
            mActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK facebook nativeFeed call destroy() before loadAd()");
                    AudNetAdMap.getInstance().destroyAllNativeFeed();

                    // Empty the previous container and detach it from its parent,
                    // a new container is created for every loaded ad.
                    if (frameLayout != null) {
                        // A container is cleared only if it has children and detached only if it
                        // has a parent, so a container the caller never attached is handled too.
                        if (frameLayout.getChildCount() > 0) {
                            SDKLog.i("remove allViews from the parent");
                            frameLayout.removeAllViews();
                        }

                        if (frameLayout.getParent() != null) {
                            SDKLog.i("remove frameLayout from the parent");
                            ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
                        }
                    }

                    // The field is replaced before the listener exists, and onAdLoaded reads this
                    // field.
                    nativeFeedAd = new NativeAd(activity, slotId);

                    Map<String, String> biddingTokenMap = config.getBiddingTokenMap();
                    if (biddingTokenMap != null) {
                        AudNetAdMap.getInstance().setNativeFeedBidToken(slotId, biddingTokenMap.get(slotId));
                    }

                    NativeAdListener nativeFeedListener = new NativeAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {
                            SDKLog.i("Third SDK facebook nativeFeed onAdLoaded");
                            // The field is checked, not the callback's ad. It holds the most
                            // recently created native ad, and a null or invalidated ad becomes a
                            // load failure with the invalid-ad code instead of a rendered view.
                            if (nativeFeedAd == null || nativeFeedAd.isAdInvalidated()) {
                                String network = AudNetAdMap.getInstance().isNativeFeedBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                                InternalAd internalAd = new InternalAd
                                        .Builder()
                                        .withSoltId(slotId)
                                        .withChannel(AlriTraChannel.FACEBOOK)
                                        .withNetworkName(network)
                                        .build();
                                SDKLog.i("Third SDK facebook nativeFeed onAdLoaded ad invalid");
                                listener.onInternalNativeFeedLoadFailure(internalAd, "FaceBook nativeFeed ad invalid", AudNetErrorCodeEnum.FACEBOOK_LOAD_NATIVEFEED_INVALID);
                                return;
                            }
                            //创建移动应用广告内容
                            View allContent = NativeAdView.render(activity, nativeFeedAd);
                            // Config width and height are cast to int, which drops any fraction,
                            // before addRootView applies its defaults.
                            frameLayout = addRootView(activity, allContent, (int) config.getWidth(), (int) config.getHight());

                            String network = AudNetAdMap.getInstance().isNativeFeedBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // Success carries the new container, which the next native load or
                            // nativeFeedHide path will empty and detach.
                            listener.onInternalNativeFeedLoadSuccess(internalAd, frameLayout);
                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            SDKLog.i("Third SDK facebook nativeFeed onMediaDownloaded");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            SDKLog.i("Third SDK facebook nativeFeed onError: errorMsg: " + adError.getErrorMessage()
                                    + ", errorCode: " + adError.getErrorCode());
                            String network = AudNetAdMap.getInstance().isNativeFeedBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // Native errors are always reported as load failures, since this ad
                            // type has no playing state.
                            listener.onInternalNativeFeedLoadFailure(internalAd, adError.getErrorMessage(), adError.getErrorCode());
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            SDKLog.i("Third SDK facebook nativeFeed onAdClicked");
                            String network = AudNetAdMap.getInstance().isNativeFeedBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // Clicks have no guard, so every reported click is forwarded.
                            listener.onInternalNativeFeedClicked(internalAd);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            SDKLog.i("Third SDK facebook nativeFeed onLoggingImpression");
                            String network = AudNetAdMap.getInstance().isNativeFeedBidTokenEmpty(slotId) ? "UNKNOWN" : AlriTraChannel.FACEBOOK.getChannel();
                            InternalAd internalAd = new InternalAd
                                    .Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.FACEBOOK)
                                    .withNetworkName(network)
                                    .build();
                            // Every impression log is forwarded; unlike banners, there is no
                            // one-shot guard.
                            listener.onInternalNativeFeedImpression(internalAd);
                        }
                    };

                    // A plain config is built first and replaced by a bid config below only when a
                    // token is stored for the slot.
                    NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeFeedAd
                            .buildLoadAdConfig()
                            .withAdListener(nativeFeedListener)
                            .build();

                    //bidToken不为空时使用bid加载
                    if (!AudNetAdMap.getInstance().isNativeFeedBidTokenEmpty(slotId)) {
                        SDKLog.i("Third SDK facebook nativeFeed slotId: " + slotId + ", bidToken: " + AudNetAdMap.getInstance().getNativeFeedBidToken(slotId));
                        loadAdConfig = nativeFeedAd
                                .buildLoadAdConfig()
                                .withAdListener(nativeFeedListener)
                                .withBid(AudNetAdMap.getInstance().getNativeFeedBidToken(slotId))
                                .build();
                    }

                    SDKLog.i("Third SDK facebook nativeFeed call Load()");
                    nativeFeedAd.loadAd(loadAdConfig);
                    // Registered after loadAd, so the next native load or nativeFeedHide can
                    // destroy it.
                    AudNetAdMap.getInstance().setNativeFeedAd(slotId, nativeFeedAd);
                }
            });
        } else {
            // A null activity fails at once, and neither the field nor the container changes.
            SDKLog.i("Third SDK facebook nativeFeed call Load() but activity is null");
            InternalAd internalAd = new InternalAd
                    .Builder()
                    .withSoltId(slotId)
                    .withChannel(AlriTraChannel.FACEBOOK)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalNativeFeedLoadFailure(internalAd, "FaceBook nativeFeed failed to load", AudNetErrorCodeEnum.FACEBOOK_LOAD_NATIVEFEED_FAILED);
        }
    }

    /**
     * Wraps the rendered view in a new FrameLayout. A width of zero or less becomes MATCH_PARENT,
     * and a height of zero or less becomes 600 pixels. For example, a config size of 0 x 0 gives
     * MATCH_PARENT x 600, while 320.7 x 250 arrives as 320 x 250 and is used as given.
     */
    private FrameLayout addRootView(Activity activity, View nativeFeedView, int width, int height) {
        if (width <= 0) {
            width = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        if (height <= 0) {
            height = 600;
        }
        // A new container is made for every load; the previous one is detached in
        // normal_nativeFeedLoad rather than reused.
        FrameLayout rootView = new FrameLayout(activity);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
        rootView.addView(nativeFeedView, flp);
        return rootView;
    }

    /**
     * Destroys the native ads in AudNetAdMap. The container in frameLayout stays attached until
     * the next native load detaches it.
     */
    public void nativeFeedHide() {
        SDKLog.i("Third SDK facebook nativeFeedHide");
        AudNetAdMap.getInstance().destroyAllNativeFeed();
    }

    /**
     * Header-bidding request for one slot. It picks the BiddingKit format for the ad type, clears
     * the slot's stored token, asks FacebookBidder for a bid, and reports the payload, price and
     * currency to the request's listener. Each branch shown ends in one onSuccess or onFailed
     * call.
     */
    public void biddingRequest(BiddingRequest biddingRequest) {
        SDKLog.i("Third SDK facebook biddingRequest");
        //获取fb的bidToken
        if (biddingRequest.getActivity() == null) {
            biddingRequest.getHeaderBiddingRequestListener().onFailed("FaceBook bidding get activity is null", AudNetErrorCodeEnum.FACEBOOK_BIDDING_NO_ACTIVITY);
            return;
        }

        String facebookBidToken = AudNetAdMap.getInstance().getFacebookBidToken();
        // The cached token from AudNetAdMap is preferred; only an empty or null token triggers a
        // direct fetch through BidderTokenProvider.
        if (TextUtils.isEmpty(facebookBidToken)) {
            SDKLog.i("Third SDK facebook get new facebookBidToken: " + facebookBidToken);
            facebookBidToken = BidderTokenProvider.getBidderToken(biddingRequest.getActivity().getApplication());
        }
        SDKLog.i("Third SDK facebook get facebookBidToken: " + facebookBidToken);

        // Stays null only on the unmatched-type branch, which returns before the bidder is built.
        FacebookAdBidFormat facebookAdBidFormat = null;
        //判断对应的slotId是否可调用bidToken
        boolean isPlaying = false;
        // These three are assigned exactly once in each branch that continues, which keeps them
        // effectively final so the callback below can read them.
        String bidAdtypeName;
        String bidErrorMsg;
        int bidErrorCode;
        // getAdType() must not be null: equals is called on it, so a null type throws instead of
        // reaching the unmatched branch.
        if (biddingRequest.getAdType().equals("banner")) {
            bidAdtypeName = "banner";
            bidErrorMsg = "FaceBook bidding banner request failed";
            bidErrorCode = AudNetErrorCodeEnum.FACEBOOK_BIDDING_BANNER_FAILED;
            facebookAdBidFormat = FacebookAdBidFormat.BANNER_HEIGHT_50;
            // Banner and native tokens are cleared unconditionally before bidding, so a load
            // started afterwards finds no token unless the config map supplies one.
            AudNetAdMap.getInstance().setBannerBidToken(biddingRequest.getSlotId(), null);
        } else if (biddingRequest.getAdType().equals("nativeFeed")) {
            bidAdtypeName = "nativeFeed";
            bidErrorMsg = "FaceBook bidding nativeFeed request failed";
            bidErrorCode = AudNetErrorCodeEnum.FACEBOOK_BIDDING_NATIVEFEED_FAILED;
            facebookAdBidFormat = FacebookAdBidFormat.NATIVE;
            AudNetAdMap.getInstance().setNativeFeedBidToken(biddingRequest.getSlotId(), null);
        } else if (biddingRequest.getAdType().equals("interstitial")) {
            bidAdtypeName = "interstitial";
            bidErrorMsg = "FaceBook bidding interstitial request failed";
            bidErrorCode = AudNetErrorCodeEnum.FACEBOOK_BIDDING_INTERS_FAILED;
            facebookAdBidFormat = FacebookAdBidFormat.INTERSTITIAL;
            // For interstitial and rewarded ads, the token of a slot that is showing is kept,
            // because that ad's callbacks still read it to pick the network name. The request is
            // then refused below with the ad-playing code.
            isPlaying = AudNetAdMap.getInstance().isInterstitialPlaying(biddingRequest.getSlotId());
            if (!isPlaying) {
                AudNetAdMap.getInstance().setInterstitialBidToken(biddingRequest.getSlotId(), null);
            }
        } else if (biddingRequest.getAdType().equals("rewardedVideo")) {
            bidAdtypeName = "rewardedVideo";
            bidErrorMsg = "FaceBook bidding rewardedVideos request failed";
            bidErrorCode = AudNetErrorCodeEnum.FACEBOOK_BIDDING_REWARD_FAILED;
            facebookAdBidFormat = FacebookAdBidFormat.REWARDED_VIDEO;
            isPlaying = AudNetAdMap.getInstance().isRewardedVideoPlaying(biddingRequest.getSlotId());
            if (!isPlaying) {
                AudNetAdMap.getInstance().setRewardedVideoBidToken(biddingRequest.getSlotId(), null);
            }
        } else {
            SDKLog.i("Third SDK facebook Bidding cannot find adtype");
            biddingRequest.getHeaderBiddingRequestListener().onFailed("FaceBook bidding request cannot match adtype", AudNetErrorCodeEnum.FACEBOOK_BIDDING_NO_ADTYPE);
            return;
        }

        // Only the interstitial and rewarded branches can set isPlaying, so banner and native
        // requests always go on to the bidder.
        if (isPlaying) {
            SDKLog.i("Third SDK facebook Bidding skip playing slotId");
            biddingRequest.getHeaderBiddingRequestListener().onFailed("FaceBook bidding ad is playing", AudNetErrorCodeEnum.FACEBOOK_BIDDING_AD_PLAYING);
            return;
        }
        SDKLog.i("Third SDK facebook " + bidAdtypeName + " Bidding appId: " + AudNetAdMap.getInstance().getAppId() + ", slotId: " + biddingRequest.getSlotId() + ", facebookBidToken: " + facebookBidToken);

        // App id and test mode come from what normal_init stored. buildWithNotifier yields a bid
        // that can report the auction outcome through notifyWin.
        new FacebookBidder.Builder(AudNetAdMap.getInstance().getAppId(), biddingRequest.getSlotId(), facebookAdBidFormat, facebookBidToken)
                .setTestMode(AudNetAdMap.getInstance().getTestMode())
                .buildWithNotifier()
                .retrieveBidWithNotificationCompleted(new BidResponseCallback() {
                    @Override
                    public void handleBidResponse(BidWithNotification bidWithNotification) {
                        if (bidWithNotification != null) {
                            SDKLog.i("Third SDK facebook " + bidAdtypeName + " Bidding success slotId: " + biddingRequest.getSlotId() + ", bidToken" + bidWithNotification.getPayload());
                            // The price is divided by 100.0, both here and in the response. For
                            // example, a bid price of 250 is reported as 2.5.
                            SDKLog.i("Third SDK facebook " + bidAdtypeName + " Bidding Price: " + (bidWithNotification.getPrice() / 100.0));
                            SDKLog.i("Third SDK facebook " + bidAdtypeName + " Bidding BidderName: " + bidWithNotification.getBidderName());
                            SDKLog.i("Third SDK facebook " + bidAdtypeName + " Bidding PlacementId: " + bidWithNotification.getPlacementId());
                            SDKLog.i("Third SDK facebook " + bidAdtypeName + " Bidding Payload: " + bidWithNotification.getPayload());
                            SDKLog.i("Third SDK facebook " + bidAdtypeName + " Bidding Currency: " + bidWithNotification.getCurrency());

                            //竞价成功上传结果
                            bidWithNotification.notifyWin();

                            // notifyWin runs before the response is built, so the win is reported
                            // even if the listener's onSuccess throws.
                            BiddingResponsed biddingResponsed = new BiddingResponsed
                                    .Builder()
                                    .setBiddingToken(bidWithNotification.getPayload())
                                    .setBiddingPrice((bidWithNotification.getPrice()) / 100.0)
                                    .setBiddingCurrencyUnit(bidWithNotification.getCurrency())
                                    .build();
                            // The payload goes to the listener as the bidding token. This method
                            // does not store it; the loads here take their tokens from the
                            // config's bidding-token map.
                            biddingRequest.getHeaderBiddingRequestListener().onSuccess(biddingResponsed);
                        } else {
                            SDKLog.i("Third SDK facebook " + bidAdtypeName + " Bidding success but bidResponse is null");
                            // A null bid is reported with the per-type message and code chosen
                            // above, the same as a failure.
                            biddingRequest.getHeaderBiddingRequestListener().onFailed(bidErrorMsg, bidErrorCode);
                        }
                    }

                    @Override
                    public void handleBidResponseFailure(String s) {
                        SDKLog.i("Third SDK facebook " + bidAdtypeName + " Bidding failed errorMessage: " + s);
                        // The bidder's own message only reaches the log; the listener gets the
                        // fixed per-type message and code.
                        biddingRequest.getHeaderBiddingRequestListener().onFailed(bidErrorMsg, bidErrorCode);
                    }
                });
    }
}
