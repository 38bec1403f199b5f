/*
 * Adapts the Vungle SDK to the ad box's internal listener interfaces for SDK start-up, banner,
 * interstitial, rewarded video and native feed ads; splash requests are always answered with an
 * unsupported-type error. Each public load and init entry first runs ADBoxRandomTest: onNormal and
 * onTimeout both continue to the matching normal_ method, while onError reports a failure with a
 * fixed code and never touches the SDK. The normal_ loads check Vungle.isInitialized and a
 * non-null activity, store the activity and, for interstitial and rewarded video, the slot and
 * listener in fields, then call the SDK on the activity's UI thread. SDK callbacks are turned into
 * InternalAd events tagged with the VUNGLE channel and network name "UNKNOWN". The show methods
 * read only the fields written by the latest load, so a load must come first, and a later load of
 * the same kind replaces the earlier slot and listener.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InternalBannerListener;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalNativeFeedListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.listener.InternalSplashListener;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.ADBoxRandomTest;
import com.ads.tuyooads.utils.SDKLog;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

/**
 * One instance keeps at most one banner, one interstitial slot, one rewarded slot and one native
 * view at a time, because every load overwrites the fields of its kind.
 */
public class VungleAds {

    /**
     * Last activity handed to any normal_ load that had a non-null activity; the show methods post
     * to its UI thread, and while it is null they report "No Ready" instead.
     */
    private Activity mActivity;

    /**
     * View rendered by the current native ad; deleteLayout receives it before a new native view is
     * rendered, when playback ends and on nativeFeedHide.
     */
    private View vungleMrecView;

    /**
     * Written by each rewarded load that passes the init and activity checks; every playback
     * callback in rewardedVideoShow goes here, not to a listener captured at show time.
     */
    private InternalRewardedVideosListener rewardedVideosListener;
    /**
     * Same as the rewarded listener above, but for interstitial loads and interstitialShow; while
     * it is null, a failed show check reports nothing.
     */
    private InternalInterstitialListener interstitialListener;

    /**
     * Slot checked with canPlayAd and played by rewardedVideoShow; it is set before the SDK load
     * finishes, so a show can target a slot that is still loading.
     */
    private String rewardedVideosSlotId;
    /**
     * Slot checked with canPlayAd and played by interstitialShow, written at the same point as the
     * rewarded slot.
     */
    private String interstitialSlotId;

    /**
     * Outer container handed to the native feed listener; addRootView writes it and deleteLayout
     * empties it and removes it from its host.
     */
    private FrameLayout frameLayout;

    /**
     * Banner from the latest successful banner load; finishAd is called on it before each reload,
     * on bannerHide and on onActivityDestory.
     */
    private VungleBanner vungleBanner;
    /**
     * Native ad from the latest successful native load; its display is finished before the next
     * native load and on nativeFeedHide.
     */
    private VungleNativeAd vungleNativeAd;
    /**
     * Lets only the first onAdLoad or onError of one banner load reach the listener; reset to
     * false at the start of each normal_bannerLoad.
     */
    private boolean isBannerLoad;
    /**
     * Lets only the first onAdStart of one banner load become an impression; reset together with
     * isBannerLoad.
     */
    private boolean isBannerShow;

    /**
     * Only logs; the SDK needs no per-activity setup here.
     */
    public void onActivityCreate(Activity activity) {
        SDKLog.i("Third SDK Vungle onActivityCreate");
    }

    /**
     * Finishes only the banner; the native ad and its layout are left as they are.
     */
    public void onActivityDestory(Activity activity) {
        SDKLog.i("Third SDK Vungle onActivityDestory");
        if (vungleBanner != null) {
            vungleBanner.finishAd();
        }
    }

    /**
     * Init passes through the random test like the loads; onNormal and onTimeout both go to the
     * real init, so only onError skips it.
     */
    public void initSdk(final ProviderConfig config, final ThirdSDKManager.HInitListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> init");
                normal_initSdk(config,listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> init error");
                // 100011 is a fixed code for the random-test failure, separate from the
                // VUNGLE_INIT_FAILED code used when the SDK itself fails.
                listener.onInitializationFailed(100011,"Random test init failed.",AlriTraChannel.VUNGLE);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> init time out");
                normal_initSdk(config,listener);
            }
        });

    }

    /**
     * Starts the SDK with the configured app id; config.getActivity() must be non-null, since its
     * application context is read before the call.
     */
    private void normal_initSdk(ProviderConfig config, final ThirdSDKManager.HInitListener listener){
        SDKLog.i("Third SDK Vungle init call Init()");
        // The application context, not the activity, goes to the SDK, so init is not tied to the
        // lifetime of that activity.
        Vungle.init(config.getAppId(), config.getActivity().getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                SDKLog.i("Third SDK Vungle InitCallback - onSuccess");
                // Versions are written on the channel before the listener is told, so the listener
                // already sees them in onInitializationSuccess.
                AlriTraChannel.VUNGLE.setSDKVersion(VungleConstant.SDK_VERSION);
                AlriTraChannel.VUNGLE.setAdapterVersion(VungleConstant.ADAPTER_VERSION);
                listener.onInitializationSuccess(AlriTraChannel.VUNGLE);
            }

            @Override
            public void onError(VungleException e) {
                // The SDK's localized message becomes the failure text; the code is always
                // VUNGLE_INIT_FAILED, whatever the exception's own code is.
                String message = e.getLocalizedMessage();
                SDKLog.i( "Third SDK Vungle InitCallback - onError: " + message );
                listener.onInitializationFailed(VungleErrorCodeEnum.VUNGLE_INIT_FAILED,message,AlriTraChannel.VUNGLE);
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
                // Auto-cache notices are only logged; nothing is loaded or reported for them.
                SDKLog.i( "Third SDK Vungle InitCallback - onAutoCacheAdAvailable: " + s);

            }
        });
    }

    /**
     * Same random-test routing as initSdk; the error branch reports banner load failure 100012
     * without calling the SDK.
     */
    public void bannerLoad(final Activity activity, final AdConfig config, final String slotId, final InternalBannerListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load banner");
                normal_bannerLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load banner error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.VUNGLE)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalBannerLoadFailure(internalAd, "Random test load banner failed.",100012);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load banner time out");
                normal_bannerLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Checks run in a fixed order: SDK not initialized gives VUNGLE_LOAD_BANNER_NO_INIT, otherwise
     * a null activity gives VUNGLE_LOAD_BANNER_FAILED, otherwise the load is posted to the UI
     * thread. config is only read for the interval log.
     */
    private void normal_bannerLoad(final Activity activity, final AdConfig config, final String slotId, final InternalBannerListener listener){
        SDKLog.i("Third SDK Vungle banner interval time: " + config.getBannerIntervalTime());
        if( Vungle.isInitialized() ) {
            if( activity != null ) {
                this.mActivity = activity;
                // Both flags are cleared before the post, so callbacks of this load start from a
                // clean state; a callback still pending from an older load sees the cleared flags
                // as well.
                isBannerLoad = false;
                isBannerShow = false;
                // The old banner is finished and the new one fetched inside the UI-thread post,
                // since both act on views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finishing the previous banner first keeps a single live banner; the
                        // field still points at it until getBanner replaces it.
                        if (vungleBanner != null) {
                            SDKLog.i("Third SDK Vungle banner call finishAd()");
                            vungleBanner.finishAd();
                        }
                        // Size is fixed at BANNER; no value in AdConfig changes it.
                        Banners.loadBanner(slotId, com.vungle.warren.AdConfig.AdSize.BANNER, new LoadAdCallback() {
                            @Override
                            public void onAdLoad(String placementId) {
                                SDKLog.i("Third SDK Vungle banner onAdLoad: " + placementId);
                                // First callback wins: onAdLoad sets the flag, so a second
                                // onAdLoad or a later onError for this load is dropped. Example:
                                // onAdLoad then onError gives one success and no failure.
                                if(!isBannerLoad) {
                                    isBannerLoad = true;
                                    // If canPlayAd is false here, the load is reported as failed
                                    // with 1300013.
                                    if (Banners.canPlayAd(slotId,  com.vungle.warren.AdConfig.AdSize.BANNER)) {
                                        // The PlayAdCallback given here routes impressions, closes
                                        // and play errors for the lifetime of this banner.
                                        vungleBanner = Banners.getBanner(slotId,com.vungle.warren.AdConfig.AdSize.BANNER,new PlayAdCallback(){
                                            @Override
                                            public void onAdStart(String slotId) {
                                                SDKLog.i( "Third SDK Vungle banner onAdLoad - onAdStart: "+ slotId );
                                                // Guarded so repeated onAdStart calls produce one
                                                // impression per load.
                                                if( !isBannerShow ) {
                                                    isBannerShow = true;
                                                    InternalAd internalAd = new InternalAd.Builder()
                                                            .withSoltId(slotId)
                                                            .withChannel(AlriTraChannel.VUNGLE)
                                                            .withNetworkName("UNKNOWN")
                                                            .build();
                                                    listener.onInternalBannerImpression(internalAd);
                                                }
                                            }

                                            @Override
                                            public void onAdEnd(String slotId, boolean completed, boolean isCTAClicked) {
                                                SDKLog.i( "Third SDK Vungle banner onAdLoad - onAdEnd: "+ slotId );
                                                // Close is reported on every onAdEnd, with no guard,
                                                // whatever the completed and isCTAClicked flags are.
                                                InternalAd internalAd = new InternalAd.Builder()
                                                        .withSoltId(slotId)
                                                        .withChannel(AlriTraChannel.VUNGLE)
                                                        .withNetworkName("UNKNOWN")
                                                        .build();
                                                listener.onInternalBannerClosed(internalAd);
                                            }

                                            @Override
                                            public void onError(String slotId, VungleException e) {
                                                SDKLog.i( "Third SDK Vungle banner onAdLoad - onError: "+ slotId + ", message: " + e.getLocalizedMessage() + ", code: " + e.getExceptionCode());
                                                // A play error after a good load is reported as an
                                                // impression failure with the SDK's message and
                                                // code, not as a load failure.
                                                InternalAd internalAd = new InternalAd.Builder()
                                                        .withSoltId(slotId)
                                                        .withChannel(AlriTraChannel.VUNGLE)
                                                        .withNetworkName("UNKNOWN")
                                                        .build();
                                                listener.onInternalBannerImpressionFailure(internalAd,e.getLocalizedMessage(),e.getExceptionCode());
                                            }
                                        });
                                        // The success event uses the placementId from the
                                        // callback, while the failure paths use the requested
                                        // slotId.
                                        InternalAd internalAd = new InternalAd.Builder()
                                                .withSoltId(placementId)
                                                .withChannel(AlriTraChannel.VUNGLE)
                                                .withNetworkName("UNKNOWN")
                                                .build();
                                        // The banner view goes to the listener, which attaches it;
                                        // this class never adds it to a layout.
                                        listener.onInternalBannerLoadSuccess(internalAd,vungleBanner);
                                    } else {
                                        // The SDK reported a load but the banner cannot play, so
                                        // the load ends as a failure on the requested slot.
                                        listener.onInternalBannerLoadFailure(failedAd(slotId),"Vungle banner failed to load",VungleErrorCodeEnum.VUNGLE_LOAD_BANNER_FAILED);
                                    }
                                }
                            }

                            @Override
                            public void onError(String placementId, VungleException e) {
                                SDKLog.i("Third SDK Vungle banner onError: " + placementId + ", message: " + e.getLocalizedMessage() + ", code: " + e.getExceptionCode());
                                // Shares the flag with onAdLoad, so an error after a success, or a
                                // second error, is dropped.
                                if(!isBannerLoad) {
                                    isBannerLoad = true;
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSoltId(slotId)
                                            .withChannel(AlriTraChannel.VUNGLE)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    listener.onInternalBannerLoadFailure(internalAd,e.getLocalizedMessage(),e.getExceptionCode());
                                }
                            }
                        });
                    }
                });
            }
            else {
                // Reported at once on the calling thread; no field changes, not even the flags.
                SDKLog.i("Third SDK Vungle banner call Load() but activity is null" );
                InternalAd internalAd = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.VUNGLE)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalBannerLoadFailure(internalAd,"Vungle banner failed to load",VungleErrorCodeEnum.VUNGLE_LOAD_BANNER_FAILED);
            }
        }
        else {
            SDKLog.i("Third SDK Vungle banner error: not init sdk");
            // SDK not started: reported on the calling thread, before the activity is checked.
            InternalAd internalAd = new InternalAd.Builder()
                    .withSoltId(slotId)
                    .withChannel(AlriTraChannel.VUNGLE)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalBannerLoadFailure(internalAd,"Vungle banner load but not init",VungleErrorCodeEnum.VUNGLE_LOAD_BANNER_NO_INIT);
        }
    }

    /**
     * Finishes the banner without clearing vungleBanner or the flags, so the next reload or
     * onActivityDestory calls finishAd on the same object again.
     */
    public void bannerHide() {
        SDKLog.i("Third SDK Vungle banner bannerHide");
        if( vungleBanner != null )
            vungleBanner.finishAd();
    }

    /**
     * Random-test routing as for banners; the error branch reports interstitial load failure
     * 100013.
     */
    public void interstitialLoad(final Activity activity, final AdConfig config, final String slotId, final InternalInterstitialListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load interstitial");
                normal_interstitialLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load interstitial error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.VUNGLE)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalInterstitialLoadFailure(internalAd, "Random test load interstitial failed.", 100013);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Checks and failure codes follow the banner path, with the interstitial codes NO_INIT and
     * LOAD_INTERS_FAILED.
     */
    private void normal_interstitialLoad(final Activity activity, final AdConfig config, final String slotId, final InternalInterstitialListener listener){
        if( Vungle.isInitialized() ) {
            if( activity != null ) {
                // Activity, listener and slot are stored before the post, so interstitialShow uses
                // them even while the load is still running.
                this.mActivity = activity;
                interstitialListener = listener;
                interstitialSlotId = slotId;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i("Third SDK Vungle interstitial call Load()" );
                        // Vungle.loadAd fills the SDK cache for the slot; interstitialShow later
                        // tests that cache with canPlayAd.
                        Vungle.loadAd(slotId, new LoadAdCallback() {
                            @Override
                            public void onAdLoad(String slotId) {
                                SDKLog.i("Third SDK Vungle interstitial onAdLoad: "+ slotId );
                                // Success and failure use the slot id given back by the callback.
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSoltId(slotId)
                                        .withChannel(AlriTraChannel.VUNGLE)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalInterstitialLoadSuccess(internalAd);
                            }

                            @Override
                            public void onError(String slotId, VungleException e) {
                                SDKLog.i("Third SDK Vungle interstitial onError: slotId: "+ slotId + ", message: " + e.getLocalizedMessage() + ", code: " + e.getExceptionCode() );
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSoltId(slotId)
                                        .withChannel(AlriTraChannel.VUNGLE)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalInterstitialLoadFailure(internalAd,e.getLocalizedMessage(),e.getExceptionCode());
                            }
                        });
                    }
                });
            }
            else {
                SDKLog.i("Third SDK Vungle interstitial call Load() but activity is null" );
                InternalAd internalAd = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.VUNGLE)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalInterstitialLoadFailure(internalAd,"Vungle interstitial failed to load",VungleErrorCodeEnum.VUNGLE_LOAD_INTERS_FAILED);
            }
        }
        else {
            SDKLog.i("Third SDK Vungle interstitial error: not init sdk");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSoltId(slotId)
                    .withChannel(AlriTraChannel.VUNGLE)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalInterstitialLoadFailure(internalAd,"Vungle interstitial load but not init",VungleErrorCodeEnum.VUNGLE_LOAD_INTERS_NO_INIT);
        }
    }

    /**
     * Plays only when an activity is known and the SDK can play the stored slot. Otherwise the
     * stored listener gets VUNGLE_SHOW_INTERS_NO_LOAD, and when no load ever got past the checks,
     * so no listener is stored, nothing is reported.
     */
    public void interstitialShow() {
        if( mActivity != null && Vungle.canPlayAd(interstitialSlotId) ) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK Vungle interstitial call Show()");
                    // Each play gets a new default SDK AdConfig, so no settings carry over between
                    // shows.
                    com.vungle.warren.AdConfig adConfig = new com.vungle.warren.AdConfig();
                    Vungle.playAd(interstitialSlotId, adConfig, new PlayAdCallback() {
                        @Override
                        public void onAdStart(String slotId) {
                            SDKLog.i("Third SDK Vungle interstitial onAdStart: " + slotId);
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.VUNGLE)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            // Callbacks go to the listener of the latest load; a load issued
                            // during playback redirects the rest of this playback's events.
                            interstitialListener.onInternalInterstitialDisplayStarted(internalAd);
                        }

                        @Override
                        public void onAdEnd(String slotId, boolean completed, boolean isCTAClicked) {
                            SDKLog.i("Third SDK Vungle interstitial onAdEnd: " + slotId);
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.VUNGLE)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            // Closed on every end, whether or not the ad was completed or clicked.
                            interstitialListener.onInternalInterstitialClosed(internalAd);
                        }

                        @Override
                        public void onError(String slotId, VungleException e) {
                            SDKLog.i("Third SDK Vungle interstitial onError: slotId: " + slotId + ", message: " + e.getLocalizedMessage() + ", code: " + e.getExceptionCode());
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.VUNGLE)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            interstitialListener.onInternalInterstitialDisplayError(internalAd,e.getLocalizedMessage(),e.getExceptionCode());
                        }
                    });
                }
            });
        }
        else if( interstitialListener != null ){
            // Reached whether the activity is missing or the slot cannot play; both give the same
            // code.
            SDKLog.i("Third SDK Vungle interstitial not load(No Ready)");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSoltId(interstitialSlotId)
                    .withChannel(AlriTraChannel.VUNGLE)
                    .withNetworkName("UNKNOWN")
                    .build();
            interstitialListener.onInternalInterstitialDisplayError(internalAd,"Vungle interstitial not load(No Ready)",VungleErrorCodeEnum.VUNGLE_SHOW_INTERS_NO_LOAD);
        }
    }

    /**
     * Random-test routing as for interstitials; the error branch reports rewarded load failure
     * 100014.
     */
    public void rewardedVideoLoad(final Activity activity, final AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load rewadedVideo");
                normal_rewardedVideoLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load rewadedVideo error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.VUNGLE)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalRewardedVideoLoadFailure(internalAd,"Random test load rewardedVideo failed.",100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load rewadedVideo time out");
                normal_rewardedVideoLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Mirrors normal_interstitialLoad: the same order of checks and the same early storing of
     * activity, listener and slot, with the rewarded codes.
     */
    private void normal_rewardedVideoLoad(final Activity activity, final AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {

        if( Vungle.isInitialized() ) {
            if( activity != null ) {
                this.mActivity = activity;
                rewardedVideosListener = listener;
                rewardedVideosSlotId = slotId;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i("Third SDK Vungle rewadedVideo call Load()" );
                        // Load results go to the listener passed in, which is also the one stored
                        // for rewardedVideoShow.
                        Vungle.loadAd(slotId,new LoadAdCallback(){
                            @Override
                            public void onAdLoad(String slotId) {
                                SDKLog.i("Third SDK Vungle rewadedVideo onAdLoad: "+ slotId );
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSoltId(slotId)
                                        .withChannel(AlriTraChannel.VUNGLE)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalRewardedVideoLoadSuccess(internalAd);
                            }

                            @Override
                            public void onError(String slotId, VungleException e) {
                                SDKLog.i("Third SDK Vungle rewadedVideo onError: slotId: "+ slotId+ ", message: " + e.getLocalizedMessage() + ", code: " + e.getExceptionCode() );
                                // The failure carries the SDK's message and code unchanged.
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSoltId(slotId)
                                        .withChannel(AlriTraChannel.VUNGLE)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalRewardedVideoLoadFailure(internalAd,e.getLocalizedMessage(),e.getExceptionCode());
                            }
                        });
                    }
                });
            }
            else {
                // No UI thread work happens here; the failure is reported synchronously.
                SDKLog.i("Third SDK Vungle rewadedVideo call Load() but activity is null" );
                InternalAd internalAd = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.VUNGLE)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalRewardedVideoLoadFailure(internalAd,"Vungle rewardedVideos failed to load",VungleErrorCodeEnum.VUNGLE_LOAD_REWARD_FAILED);
            }
        }
        else {
            SDKLog.i("Third SDK Vungle rewadedVideo error: not init sdk");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSoltId(slotId)
                    .withChannel(AlriTraChannel.VUNGLE)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalRewardedVideoLoadFailure(internalAd,"Vungle rewardedVideos load but not init",VungleErrorCodeEnum.VUNGLE_LOAD_REWARD_NO_INIT);
        }
    }

    /**
     * Same gate as interstitialShow, using the rewarded slot and listener; with no stored listener
     * a failed check reports nothing.
     */
    public void rewardedVideoShow() {

        if( mActivity != null && Vungle.canPlayAd(rewardedVideosSlotId) ) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK Vungle rewadedVideo call Show()" );
                    // Passes null as the SDK AdConfig, unlike interstitialShow, which builds a
                    // default one.
                    Vungle.playAd(rewardedVideosSlotId, null, new PlayAdCallback() {
                        @Override
                        public void onAdStart(String slotId) {
                            SDKLog.i("Third SDK Vungle rewadedVideo onAdStart: "+ slotId );
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.VUNGLE)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            rewardedVideosListener.onInternalRewardedVideoDisplayStarted(internalAd);

                        }

                        @Override
                        public void onAdEnd(String slotId, boolean completed, boolean isCTAClicked) {
                            SDKLog.i("Third SDK Vungle rewadedVideo onAdEnd: "+ slotId );
                            // Only a completed view earns the reward: completed true gives
                            // DisplayCompleted, then Rewarded, then Closed, while a skipped ad
                            // (completed false) gives only Closed.
                            if (completed) {
                                SDKLog.i("Third SDK Vungle rewadedVideo onAdEnd completed" );
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSoltId(slotId)
                                        .withChannel(AlriTraChannel.VUNGLE)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                rewardedVideosListener.onInternalRewardedVideoDisplayCompleted(internalAd);
                                rewardedVideosListener.onInternalRewardedVideoRewarded(internalAd);
                            }
                            // A separate InternalAd is built for the close, which is sent on every
                            // end.
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.VUNGLE)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            rewardedVideosListener.onInternalRewardedVideoClosed(internalAd);
                        }

                        @Override
                        public void onError(String slotId, VungleException e) {
                            SDKLog.i("Third SDK Vungle rewadedVideo onError: slotId :" + slotId + ", message: " + e.getLocalizedMessage() + ", code: " + e.getExceptionCode());
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSoltId(slotId)
                                    .withChannel(AlriTraChannel.VUNGLE)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            // Play errors go to the stored listener as display errors, carrying
                            // the SDK's code.
                            rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd,e.getLocalizedMessage(),e.getExceptionCode());

                        }
                    });
                }
            });
        }
        else if( rewardedVideosListener != null ){
            // Same not-ready report as the interstitial path, with VUNGLE_SHOW_REWARD_NO_LOAD.
            SDKLog.i("Third SDK Vungle rewardedVideos not load(No Ready)");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSoltId(rewardedVideosSlotId)
                    .withChannel(AlriTraChannel.VUNGLE)
                    .withNetworkName("UNKNOWN")
                    .build();
            rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd,"Vungle rewardedVideos not load(No Ready)",VungleErrorCodeEnum.VUNGLE_SHOW_REWARD_NO_LOAD);
        }

    }

    /**
     * Splash skips the random test and the init check and fails at once with 100037 on the calling
     * thread.
     */
    public void splashLoad(Activity activity, AdConfig config, String slotId, InternalSplashListener listener) {
        SDKLog.i("Third SDK Vungle splash error: not support adtype");
        listener.onInternalSplashError(new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.VUNGLE)
                        .withNetworkName("UNKNOWN")
                        .build(),"No support Ad type.",100037);


    }

    /**
     * Random-test routing; the error branch reports a native feed load failure with a fixed code.
     */
    public void nativeFeedLoad(final Activity activity, final AdConfig config, final String slotId, final InternalNativeFeedListener listener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load nativeFeed");
                normal_nativeFeedLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load nativeFeed error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.VUNGLE)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalNativeFeedLoadFailure(internalAd,"Random test load rewardedVideo failed.",100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Vungle ADBoxRandomTest >> load nativeFeed time out");
                normal_nativeFeedLoad(activity, config, slotId, listener);
            }
        });

    }

    /**
     * Unlike the interstitial and rewarded loads, the listener is not stored in a field; every
     * callback uses the listener captured from this call.
     */
    private void normal_nativeFeedLoad(final Activity activity, final AdConfig config, final String slotId, final InternalNativeFeedListener listener) {
        if( Vungle.isInitialized() ) {
            if( activity != null ) {
                this.mActivity = activity;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i("Third SDK Vungle nativeFeed call Load()" );
                        // Finishing the previous native ad before loading keeps a single native ad
                        // on display.
                        if( vungleNativeAd != null ) {
                            SDKLog.i("Third SDK Vungle nativeFeed call finishDisplayingAd()");
                            vungleNativeAd.finishDisplayingAd();
                        }
                        Vungle.loadAd(slotId,new LoadAdCallback(){
                            @Override
                            public void onAdLoad(String placementId) {
                                SDKLog.i( "Third SDK Vungle nativeFeed onAdLoad: "+ placementId );
                                // The native view is built only when the SDK says the slot can
                                // play. Otherwise the load is reported as failed with 1300013.
                                if (Vungle.canPlayAd(slotId)) {
                                    // MREC size and muted audio are applied to every native ad;
                                    // the requested width and height only size the wrapper frame.
                                    com.vungle.warren.AdConfig vungleAdConfig = new com.vungle.warren.AdConfig();
                                    vungleAdConfig.setAdSize( com.vungle.warren.AdConfig.AdSize.VUNGLE_MREC );
                                    vungleAdConfig.setMuted( true );
                                    // getNativeAd can give null, which the check below reports as
                                    // VUNGLE_LOAD_NATIVEFEED_NULL_AD.
                                    vungleNativeAd = Vungle.getNativeAd( slotId, vungleAdConfig,
                                            new PlayAdCallback() {
                                                @Override
                                                public void onAdStart(String slotId) {
                                                    SDKLog.i("Third SDK Vungle nativeFeed onAdLoad - onAdStart");
                                                }
                                                @Override
                                                public void onAdEnd(String slotId, boolean completed, boolean isCTAClicked) {
                                                    SDKLog.i("Third SDK Vungle nativeFeed onAdLoad - onAdEnd");
                                                    // When playback ends the view and its frame are
                                                    // detached before the close is reported, so the
                                                    // listener sees the frame already removed.
                                                    deleteLayout(vungleMrecView);
                                                    InternalAd internalAd = new InternalAd.Builder()
                                                            .withSoltId(slotId)
                                                            .withChannel(AlriTraChannel.VUNGLE)
                                                            .withNetworkName("UNKNOWN")
                                                            .build();
                                                    listener.onInternalNativeFeedClosed(internalAd);
                                                }

                                                @Override
                                                public void onError(String slotId, VungleException exception) {

                                                    SDKLog.i("Third SDK Vungle nativeFeed onAdLoad - onError: slotId" + slotId
                                                            + ", message: " + exception.getLocalizedMessage()
                                                            + ", code: " + exception.getExceptionCode());
                                                    InternalAd internalAd = new InternalAd.Builder()
                                                            .withSoltId(slotId)
                                                            .withChannel(AlriTraChannel.VUNGLE)
                                                            .withNetworkName("UNKNOWN")
                                                            .build();
                                                    // Play errors are reported through the load-failure
                                                    // callback, since this listener gets no separate
                                                    // display-error event.
                                                    listener.onInternalNativeFeedLoadFailure(internalAd,exception.getLocalizedMessage(),exception.getExceptionCode());
                                                }

                                            });
                                    if( vungleNativeAd != null ) {
                                        // The previous view and frame are detached while
                                        // frameLayout still points at the old frame; addRootView
                                        // then replaces the field.
                                        deleteLayout( vungleMrecView );
                                        vungleMrecView = vungleNativeAd.renderNativeView();
                                        // Width and height come from the config as floats and are
                                        // truncated to int dp; any value of 0 or below falls back
                                        // to the defaults in addRootView.
                                        frameLayout = addRootView(activity,vungleMrecView,(int)config.getWidth(),(int)config.getHight());
                                        InternalAd internalAd = new InternalAd.Builder()
                                                .withSoltId(placementId)
                                                .withChannel(AlriTraChannel.VUNGLE)
                                                .withNetworkName("UNKNOWN")
                                                .build();
                                        // The listener gets the outer frame, not the raw ad view;
                                        // it is expected to add that frame to its own layout.
                                        listener.onInternalNativeFeedLoadSuccess(internalAd, frameLayout);
                                    }else {
                                        SDKLog.i( "Third SDK Vungle nativeFeed onAdLoad - vungleNativeAd is null" );
                                        InternalAd internalAd = new InternalAd.Builder()
                                                .withSoltId(placementId)
                                                .withChannel(AlriTraChannel.VUNGLE)
                                                .withNetworkName("UNKNOWN")
                                                .build();
                                        listener.onInternalNativeFeedLoadFailure(internalAd,"Vungle nativeFeed load ad is null",VungleErrorCodeEnum.VUNGLE_LOAD_NATIVEFEED_NULL_AD);
                                    }
                                } else {
                                    // The SDK reported a load but the slot cannot play, so no view
                                    // is built and nothing is detached.
                                    listener.onInternalNativeFeedLoadFailure(failedAd(slotId),"Vungle nativeFeed failed to load",VungleErrorCodeEnum.VUNGLE_LOAD_NATIVEFEED_FAILED);
                                }
                            }

                            @Override
                            public void onError(String slotId, VungleException e) {
                                SDKLog.i("Third SDK Vungle nativeFeed onError: slotId" + slotId
                                        + ", message: " + e.getLocalizedMessage()
                                        + ", code: " + e.getExceptionCode());
                                // Load errors use the slot id from the callback; no layout change
                                // is made.
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSoltId(slotId)
                                        .withChannel(AlriTraChannel.VUNGLE)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalNativeFeedLoadFailure(internalAd,e.getLocalizedMessage(),e.getExceptionCode());
                            }
                        });

                    }
                });
            }
            else {
                // Activity missing: failure reported at once with VUNGLE_LOAD_NATIVEFEED_FAILED.
                SDKLog.i("Third SDK Vungle nativeFeed Load() but activity is null" );
                InternalAd internalAd = new InternalAd.Builder()
                        .withSoltId(slotId)
                        .withChannel(AlriTraChannel.VUNGLE)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalNativeFeedLoadFailure(internalAd,"Vungle nativeFeed failed to load",VungleErrorCodeEnum.VUNGLE_LOAD_NATIVEFEED_FAILED);
            }
        }
        else {
            SDKLog.i("Third SDK Vungle rewadedVideo error: not init sdk");
            // Init check failing gives VUNGLE_LOAD_NATIVEFEED_NO_INIT.
            InternalAd internalAd = new InternalAd.Builder()
                    .withSoltId(slotId)
                    .withChannel(AlriTraChannel.VUNGLE)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalNativeFeedLoadFailure(internalAd,"Vungle nativeFeed load but not init",VungleErrorCodeEnum.VUNGLE_LOAD_NATIVEFEED_NO_INIT);
        }
    }

    /**
     * The ad that a load failure on the requested slot reports.
     */
    private static InternalAd failedAd(String slotId) {
        return new InternalAd.Builder()
                .withSoltId(slotId)
                .withChannel(AlriTraChannel.VUNGLE)
                .withNetworkName("UNKNOWN")
                .build();
    }

    /**
     * Multiplies dp by the display density and adds 0.5 before truncating, so positive values
     * round to the nearest pixel; negative values are only truncated, so -1 stays -1. Example:
     * density 2.75, 250 dp gives 687.5 + 0.5 = 688 px.
     */
    public static int dip2px(Context context, float value) {
        return value >= 0.0F ? (int)(value * context.getResources().getDisplayMetrics().density + 0.5F) : (int)value;
    }

    /**
     * The inverse of dip2px with the same rounding and the same treatment of negative values.
     * Example: density 2.75, 688 px gives 250.18 + 0.5, truncated to 250 dp.
     */
    public static int px2dip(Context context, float value) {
        return value >= 0.0F ? (int)(value / context.getResources().getDisplayMetrics().density + 0.5F) : (int)value;
    }

    /**
     * Wraps the ad view in a WRAP_CONTENT RelativeLayout placed inside a new FrameLayout of fixed
     * pixel size, stores that frame in the field and returns it. Example: width 0, height 200,
     * density 2 gives 320 dp and 200 dp, so 640 x 400 px.
     */
    private FrameLayout addRootView(Activity activity, View view, int width, int height) {
        // 默认宽高
        int dWidth = 320;
        // 320 x 250 dp is used for any side given as 0 or less.
        int dHeight = 250;

        // 用户设置宽高
        if( width>0 ) {
            dWidth = width;
        }

        if( height>0 ) {
            dHeight = height;
        }

        SDKLog.i("Third SDK Vungle nativeFeed frameLayout(dp): width: " + dWidth + ", height: " + dHeight);
        // Sizes are taken as dp and turned into pixels here, so the same config gives the same
        // physical size on any screen density.
        dWidth = dip2px(activity,dWidth);
        dHeight = dip2px(activity,dHeight);
        SDKLog.i("Third SDK Vungle nativeFeed frameLayout(px): width: " + dWidth + ", height: " + dHeight);

        FrameLayout.LayoutParams layoutParams;
        RelativeLayout rootView = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // addView fails on a view that already has a parent, which is why the native path detaches
        // the old view through deleteLayout before rendering.
        rootView.addView(view,rootParams);
        frameLayout = new FrameLayout(activity);
        // The fixed pixel size is set on the wrapper inside the frame; the frame itself gets no
        // layout params here, leaving its size to the parent that receives it.
        layoutParams = new FrameLayout.LayoutParams(dWidth, dHeight );
        frameLayout.addView(rootView,layoutParams);
        return frameLayout;
    }

    /**
     * Detaches in two steps: first the ad view from its RelativeLayout wrapper, then all children
     * of the frame, then the frame from its host. The first cast assumes the layout built by
     * addRootView; the host may be any ViewGroup. A null view or frame skips its step.
     */
    private void deleteLayout( View adView ) {
        // A view that is already detached is skipped, so calling this twice is harmless.
        if( adView != null && adView.getParent()!=null){
            SDKLog.i("remove view from the parent");
            RelativeLayout rootView = (RelativeLayout) adView.getParent();
            rootView.removeView(adView);
        }
        if (frameLayout != null) {
            if (frameLayout.getChildCount() > 0) {
                SDKLog.i("remove allViews from the parent");
                // Drops the RelativeLayout wrapper, so the frame holds no ad content even if the
                // host keeps a reference to it.
                frameLayout.removeAllViews();
            }
            // The host can be any ViewGroup; only the frame's parent is cast, to the general type.
            if (frameLayout.getParent() != null) {
                SDKLog.i("remove frameLayout from the parent");
                ViewGroup parentView = (ViewGroup) frameLayout.getParent();
                parentView.removeView(frameLayout);
            }
        }
    }

    /**
     * Finishes the native display and detaches the layout, but leaves vungleNativeAd and
     * vungleMrecView set, so the next native load finishes the same ad again before loading.
     */
    public void nativeFeedHide() {
        SDKLog.i("Third SDK Vungle nativeFeedHide");
        if( vungleNativeAd != null )
            vungleNativeAd.finishDisplayingAd();
        deleteLayout( vungleMrecView );
    }



}
