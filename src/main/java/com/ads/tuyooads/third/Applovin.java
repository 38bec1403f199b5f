/*
 * Adapts the AppLovin SDK to the ad box's internal listener interfaces for banners, interstitials
 * and rewarded videos, and answers splash and native feed requests with an unsupported-type error.
 * The init entry and the banner, interstitial and rewarded load entries first pass through
 * ADBoxRandomTest: its error outcome fails the request with a fixed code, and its normal or
 * timeout outcome runs the matching normal_ method. The load methods check the slot id and
 * activity, store the activity and listener in fields, and build the SDK objects on the UI thread,
 * turning each SDK callback into an InternalAd for the listener. The show methods depend on fields
 * filled by an earlier load, so a load must come before its show. Rewarded show callbacks are
 * routed by zone id through the ApplovinAdMap singleton, which both full-screen load paths fill
 * and their close callbacks clear.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
import android.text.TextUtils;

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
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

/**
 * 平台：Applovin
 * SDK版本： 9.12.8
 * 适配器版本： 1.8.1.1
 */
public class Applovin {

    /**
     * Activity stored by the latest load of any type that had a non-null activity. Both show
     * methods and bannerHide post their work to its UI thread, so until a load stores it the show
     * methods report not ready and bannerHide does nothing.
     */
    private Activity mActivity;
    /**
     * Current banner view. normal_bannerLoad destroys the previous view before a new one replaces
     * it, and bannerHide destroys it without clearing the field.
     */
    private AppLovinAdView bannerAdView;

    /**
     * Interstitial dialog created anew by each interstitial load. interstitialShow renders through
     * it, so the click, display and playback listeners bound to that load's slot id and listener
     * are the ones that fire.
     */
    private AppLovinInterstitialAdDialog interstitialAd;
    /**
     * Incentivized interstitial created for the slot id of the latest rewarded load.
     * rewardedVideoShow asks it whether an ad is ready before showing.
     */
    private AppLovinIncentivizedInterstitial rewardedAd;

    /**
     * Set by the first display callback after a banner load, so onInternalBannerImpression fires
     * at most once per load. normal_bannerLoad clears this flag and isBannerLoad before it builds
     * the new view.
     */
    private boolean isBannerShow;
    /**
     * Set by whichever load callback, success or failure, arrives first for the current view. The
     * listener therefore gets at most one load outcome per banner load, and any later load
     * callback is only logged.
     */
    private boolean isBannerLoad;
    /**
     * Slot id and listener of the latest interstitial load. interstitialShow uses them to report a
     * not-ready error, and the unknown-zone logs in the rewarded callbacks print this slot id.
     */
    private String interstitialSlotId;
    private InternalInterstitialListener interstitialListener;
    /**
     * Slot id and listener of the latest rewarded load. The rewarded branches of the show
     * callbacks report to this listener under this slot id, not under the zone id of the
     * callback's ad.
     */
    private String rewardedVideosSlotId;
    private InternalRewardedVideosListener rewardedVideosListener;

    /**
     * This is the ad from the last successful interstitial load. It is null before any load and
     * after a failed one or a show.
     */
    private AppLovinAd curInterstitialAppLovinAd;

    /**
     * Set when the server rejects the reward of the rewarded video on show, or the user is over
     * quota. It is cleared at the start of each show.
     */
    private boolean rewardRefused;

    /**
     * Starts the provider. ADBoxRandomTest picks the path: onError fails initialization with code
     * 100011 and never touches the SDK, while onNormal and onTimeout both run normal_init, so a
     * timeout behaves exactly like a normal pass.
     */
    public void init(final ProviderConfig config, final ThirdSDKManager.HInitListener listener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> init");
                normal_init(config, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> init error");
                // The code 100011 marks a random-test failure and keeps it apart from the 300001
                // that normal_init reports when the SDK itself fails.
                listener.onInitializationFailed(100011, "Random test init failed.", AlriTraChannel.APPLOVIN);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> init time out");
                normal_init(config, listener);
            }
        });
    }

    /**
     * Initializes the SDK unless the config says to skip it, and then reports success either way.
     * Any exception thrown while reading the activity from the config or initializing is caught
     * and reported as failure 300001 instead of reaching the caller.
     */
    private void normal_init(ProviderConfig config, ThirdSDKManager.HInitListener listener) {

        try {
            // With isSkipInit true no SDK call is made here, yet the success callback below still
            // fires.
            if (!config.isSkipInit()) {
                SDKLog.i("Third SDK Applovin init call Init()");
                // The SDK receives only the application context of the config's activity.
                AppLovinSdk.initializeSdk(config.getActivity().getApplicationContext());
            } else {
                SDKLog.i("Third SDK Applovin init skip Init()");
            }

            SDKLog.i("Third SDK Applovin init success");
            // The SDK and adapter version strings are written onto the AlriTraChannel.APPLOVIN
            // entry before the success callback, so the listener can already read them when it
            // runs.
            AlriTraChannel.APPLOVIN.setSDKVersion("9.12.8");
            AlriTraChannel.APPLOVIN.setAdapterVersion("1.8.1.1");
            listener.onInitializationSuccess(AlriTraChannel.APPLOVIN);

        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.i("Third SDK Applovin init failed");
            listener.onInitializationFailed(300001, "Applovin init failed", AlriTraChannel.APPLOVIN);

        }
    }

    /**
     * Public banner entry. The random test's error outcome fails with code 100012 and creates no
     * view. The normal and timeout outcomes both run normal_bannerLoad with the same arguments.
     */
    public void bannerLoad(final Activity activity, final AdConfig config, final String slotId, final InternalBannerListener listener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> load banner");
                normal_bannerLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> load banner error");
                InternalAd ad = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                        .withNetworkName("UNKNOWN").build();
                listener.onInternalBannerLoadFailure(ad, "Random test load banner failed.", 100012);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> load banner time out");
                normal_bannerLoad(activity, config, slotId, listener);
            }
        });

    }

    /**
     * Builds a fresh banner view for the slot id on the UI thread, attaches its load, click,
     * display and view-event listeners, and starts loading. The config is read only to log the
     * interval time. An empty or null slot id fails with 300004 and a null activity with 300008,
     * both synchronously on the calling thread; every other outcome comes later through the view's
     * callbacks.
     */
    private void normal_bannerLoad(final Activity activity, AdConfig config, final String slotId, final InternalBannerListener listener) {

        // TextUtils.isEmpty is true for both null and "", so neither reaches the SDK as a zone id.
        if (TextUtils.isEmpty(slotId)) {

            SDKLog.i("Third SDK Applovin banner load with empty slotid");
            listener.onInternalBannerLoadFailure(new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                    .withNetworkName("UNKNOWN").build(), "Applovin load banner with empty slotid", 300004);
            return;

        }

        SDKLog.i("Third SDK Applovin banner interval time: " + config.getBannerIntervalTime());


        if (activity != null) {
            // Both guards are reset before the UI work is posted, so the new view can produce its
            // own load outcome and impression even after an earlier view had set them.
            isBannerLoad = false;
            isBannerShow = false;

            // Stored so bannerHide can later post destroy onto this activity's UI thread.
            mActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The old view is destroyed before the field is overwritten, because after
                    // that nothing here refers to it any more.
                    if (null != bannerAdView) {
                        SDKLog.i("Third SDK Applovin banner call destroy()");
                        bannerAdView.destroy();
                    }
                    // The view uses the standard banner size and takes the slot id as its zone id.
                    bannerAdView = new AppLovinAdView(AppLovinAdSize.BANNER, slotId, activity);
                    bannerAdView.setAdLoadListener(new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd ad) {
                            SDKLog.i("Third SDK Applovin banner ReceiveAd: " + ad.getZoneId());
                            // The first of adReceived or failedToReceiveAd wins. For example, a
                            // success followed by another adReceived yields one
                            // onInternalBannerLoadSuccess and one extra log line.
                            if (!isBannerLoad) {
                                isBannerLoad = true;
                                InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                        .withNetworkName("UNKNOWN").build();
                                listener.onInternalBannerLoadSuccess(ad1, bannerAdView);
                            }
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            SDKLog.i("Third SDK Applovin banner failedToReceiveAd: " + errorCode);
                            if (!isBannerLoad) {
                                isBannerLoad = true;
                                InternalAd ad = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                        .withNetworkName("UNKNOWN").build();
                                // The SDK's error code goes to the listener unchanged, unlike the
                                // fixed 3000xx codes used for local failures.
                                listener.onInternalBannerLoadFailure(ad, "Applovin banner failed to load", errorCode);
                            }
                        }
                    });


                    // Clicks have no guard, so each click reaches the listener.
                    bannerAdView.setAdClickListener(new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd ad) {
                            SDKLog.i("Third SDK Applovin banner adClicked");
                            InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            listener.onInternalBannerClicked(ad1);
                        }
                    });

                    bannerAdView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd ad) {
                            SDKLog.i("Third SDK Applovin banner adDisplayed: " + ad.getZoneId());
                            // Only the first display after this load counts as an impression.
                            // Later displays of the same view are only logged.
                            if (!isBannerShow) {
                                isBannerShow = true;
                                InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                        .withNetworkName("UNKNOWN").build();
                                listener.onInternalBannerImpression(ad1);
                            }
                        }

                        @Override
                        public void adHidden(AppLovinAd ad) {
                            // adHidden has no guard, so every hide is reported as a close.
                            SDKLog.i("Third SDK Applovin banner adHidden");
                            InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            listener.onInternalBannerClosed(ad1);
                        }
                    });

                    // Of the view events only a display failure is forwarded. The fullscreen and
                    // leave-application events are only logged.
                    bannerAdView.setAdViewEventListener(new AppLovinAdViewEventListener() {
                        @Override
                        public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
                            SDKLog.i("Third SDK Applovin banner adOpenedFullscreen");
                        }

                        @Override
                        public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
                            SDKLog.i("Third SDK Applovin banner adClosedFullscreen");
                        }

                        @Override
                        public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
                            SDKLog.i("Third SDK Applovin banner adLeftApplication");
                        }

                        @Override
                        public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
                            SDKLog.i("Third SDK Applovin banner adFailedToDisplay");
                            // The view passed in by the SDK is destroyed before the failure is
                            // reported. The listener gets the fixed code 300007, not the SDK's
                            // display error code.
                            if (null != adView) {
                                adView.destroy();
                            }
                            InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            listener.onInternalBannerImpressionFailure(ad1, "Applovin banner failed to show", 300007);
                        }
                    });

                    SDKLog.i("Third SDK Applovin banner call Load()");
                    // Loading starts only after every listener is attached, so callbacks from this
                    // load find them in place.
                    bannerAdView.loadNextAd();
                }
            });
        } else {
            SDKLog.i("Third SDK Applovin banner call Load() but activity is null");
            listener.onInternalBannerLoadFailure(new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                    .withNetworkName("UNKNOWN").build(), "Applovin banner failed to load", 300008);
        }

    }

    /**
     * Destroys the current banner view on the stored activity's UI thread. It does nothing if no
     * banner exists or no load has stored an activity, and it sends no callback to the banner
     * listener.
     */
    public void bannerHide() {
        SDKLog.i("Third SDK Applovin bannerHide");
        if (null != mActivity && null != bannerAdView) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerAdView.destroy();
                }
            });
        }


    }

    /**
     * Public interstitial entry. The random test's error outcome fails with code 100013. Normal
     * and timeout both run normal_interstitialLoad.
     */
    public void interstitialLoad(final Activity activity, final AdConfig config, final String slotId, final InternalInterstitialListener listener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> load interstitial");
                normal_interstitialLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> load interstitial error");
                InternalAd ad = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                        .withNetworkName("UNKNOWN").build();
                listener.onInternalInterstitialLoadFailure(ad, "Random test load interstitial failed.", 100013);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Stores the slot id and listener, then on the UI thread creates a new interstitial dialog,
     * attaches its click, display and playback listeners, and asks the ad service for the next ad
     * of the zone. An empty slot id fails with 300005 and a null activity with 300009, both
     * synchronously.
     */
    private void normal_interstitialLoad(final Activity activity, AdConfig config, final String slotId, final InternalInterstitialListener listener) {
        if (TextUtils.isEmpty(slotId)) {

            SDKLog.i("Third SDK Applovin interstitial load with empty slotid");
            listener.onInternalInterstitialLoadFailure(new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                    .withNetworkName("UNKNOWN").build(), "Applovin load interstitial with empty slotid", 300005);
            return;

        }

        if (activity != null) {
            mActivity = activity;

            // The fields serve interstitialShow's not-ready path. The ApplovinAdMap entries, keyed
            // by slot id, let the rewarded video's show callbacks recognize an ad of this zone as
            // an interstitial and reach this listener. They are registered before loading so they
            // exist when any callback arrives.
            interstitialListener = listener;
            interstitialSlotId = slotId;

            ApplovinAdMap.getInstance().setInterstitialListener(slotId, listener);
            ApplovinAdMap.getInstance().setInterstitialSlotId(slotId, slotId);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new dialog per load replaces the previous one, so the next show uses
                    // listeners bound to this load's slot and listener.
                    interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);

                    interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd ad) {
                            SDKLog.i("Third SDK Applovin interstitial adClicked: " + ad.getZoneId());
                            InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialClicked(ad1);
                        }
                    });

                    // Display start and close are reported for each event, with the load's slot id
                    // rather than the ad's zone id.
                    interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd ad) {
                            SDKLog.i("Third SDK Applovin interstitial adDisplayed: " + ad.getZoneId());
                            InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialDisplayStarted(ad1);
                        }

                        @Override
                        public void adHidden(AppLovinAd ad) {
                            SDKLog.i("Third SDK Applovin interstitial adHidden: " + ad.getZoneId());
                            InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialClosed(ad1);

                            // After the close is reported, this slot's map entries are cleared, so
                            // the rewarded callbacks stop treating the zone as an interstitial
                            // until the next interstitial load registers it again.
                            ApplovinAdMap.getInstance().setInterstitialListener(slotId, null);
                            ApplovinAdMap.getInstance().setInterstitialSlotId(slotId, null);
                        }
                    });

                    interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(AppLovinAd ad) {
                            SDKLog.i("Third SDK Applovin interstitial videoPlaybackBegan: " + ad.getZoneId());
                        }

                        @Override
                        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                            SDKLog.i("Third SDK Applovin interstitial videoPlaybackEnded: " + ad.getZoneId());
                            InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialDisplayCompleted(ad1);
                        }
                    });

                    SDKLog.i("Third SDK Applovin interstitial call Load()");
                    // The ad is fetched by zone id through the SDK instance's ad service,
                    // separately from the dialog created above; the dialog only renders it later.
                    AppLovinSdk.getInstance(activity).getAdService().loadNextAdForZoneId(slotId, new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd ad) {
                            // The received ad is kept so that interstitialShow can render exactly
                            // this ad. A failed load or a show resets it to null, which makes a
                            // later show report "not ready".
                            curInterstitialAppLovinAd = ad;
                            SDKLog.i("Third SDK Applovin interstitial adReceived: " + ad.getZoneId());
                            InternalAd ad2 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialLoadSuccess(ad2);
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            curInterstitialAppLovinAd = null;
                            SDKLog.i("Third SDK Applovin interstitial failedToReceiveAd: " + errorCode);
                            InternalAd ad = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialLoadFailure(ad, "Applovin interstitial failed to load", errorCode);
                        }
                    });
                }
            });
        } else {
            SDKLog.i("Third SDK Applovin interstitial call Load() but activity is null");
            listener.onInternalInterstitialLoadFailure(new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                    .withNetworkName("UNKNOWN").build(), "Applovin interstitial failed to load", 300009);
        }
    }

    /**
     * Shows the interstitial from the last successful load. The stored activity, dialog and loaded
     * ad must all be present; otherwise the stored listener gets display error 300002. If no
     * interstitial load has stored a listener, nothing is reported.
     */
    public void interstitialShow() {

        if (null != mActivity && null != interstitialAd && null != curInterstitialAppLovinAd) {
            // The ad is taken out of the field before the UI work runs, so it can be shown only
            // once. For example, load, show, show gives one render and then error 300002 on the
            // second show.
            final AppLovinAd loadedAd = curInterstitialAppLovinAd;
            curInterstitialAppLovinAd = null;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK Applovin interstitial call Show() " + interstitialSlotId);
                    // This renders the ad stored by the latest successful load, which this show
                    // uses up. It runs on the UI thread because the dialog is a view.
                    interstitialAd.showAndRender(loadedAd);
                }
            });


        } else {
            if (null != interstitialListener) {
                SDKLog.i("Third SDK Applovin interstitial not load(No Ready)");
                InternalAd ad = new InternalAd.Builder().withSoltId(interstitialSlotId).withChannel(AlriTraChannel.APPLOVIN)
                        .withNetworkName("UNKNOWN").build();
                interstitialListener.onInternalInterstitialDisplayError(ad, "Applovin interstitial not load(No Ready)", 300002);
            }
        }
    }

    /**
     * Public rewarded entry. The random test's error outcome fails with code 100014. Normal and
     * timeout both run normal_rewardedVideoLoad.
     */
    public void rewardedVideoLoad(final Activity activity, AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> load rewardedVideo");
                normal_rewardedVideoLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> load rewardedVideo error");
                InternalAd ad = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                        .withNetworkName("UNKNOWN").build();
                listener.onInternalRewardedVideoLoadFailure(ad, "Random test load rewardedVideo failed.", 100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Applovin ADBoxRandomTest >> load rewardedVideo time out");
                normal_rewardedVideoLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Stores the slot id and listener, then on the UI thread creates a new incentivized
     * interstitial for the zone and preloads it. The load result goes straight to the listener
     * passed in. An empty slot id fails with 300006 and a null activity with 300010, both
     * synchronously.
     */
    private void normal_rewardedVideoLoad(final Activity activity, AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {
        if (TextUtils.isEmpty(slotId)) {

            SDKLog.i("Third SDK Applovin rewardedVideo load with empty slotid");
            listener.onInternalRewardedVideoLoadFailure(new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                    .withNetworkName("UNKNOWN").build(), "Applovin load rewardedVideos with empty slotid", 300006);
            return;

        }

        if (activity != null) {
            mActivity = activity;

            // rewardedVideoShow's callbacks depend on these: the map entry identifies a zone as
            // rewarded, and the fields supply the listener and slot id that are reported.
            rewardedVideosListener = listener;
            rewardedVideosSlotId = slotId;

            ApplovinAdMap.getInstance().setRewardedVideosListener(slotId, listener);
            ApplovinAdMap.getInstance().setRewardedVideoSlotId(slotId, slotId);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each load replaces the previous object, so the show uses the zone that was
                    // preloaded most recently.
                    rewardedAd = AppLovinIncentivizedInterstitial.create(slotId, AppLovinSdk.getInstance(activity));

                    SDKLog.i("Third SDK Applovin rewardedVideo call Load()");
                    rewardedAd.preload(new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd appLovinAd) {
                            SDKLog.i("Third SDK Applovin rewardedVideo adReceived: " + appLovinAd.getZoneId());
                            InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            listener.onInternalRewardedVideoLoadSuccess(ad1);
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            SDKLog.i("Third SDK Applovin rewardedVideo failedToReceiveAd: " + errorCode);
                            InternalAd ad1 = new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                                    .withNetworkName("UNKNOWN").build();
                            // The SDK error code is passed through unchanged.
                            listener.onInternalRewardedVideoLoadFailure(ad1, "Applovin rewardedVideo failed to load", errorCode);
                        }
                    });
                }
            });
        } else {
            SDKLog.i("Third SDK Applovin rewardedVideo call Load() but activity is null");
            listener.onInternalRewardedVideoLoadFailure(new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                    .withNetworkName("UNKNOWN").build(), "Applovin rewardedVideo failed to load", 300010);
        }
    }

    /**
     * Shows the preloaded rewarded video if the activity and ad object exist and the SDK reports
     * an ad ready. Otherwise the stored listener gets display error 300003, or nothing happens if
     * no rewarded load has stored a listener. Each show creates fresh reward, playback, display
     * and click listeners.
     */
    public void rewardedVideoShow() {
        if (null != mActivity && null != rewardedAd && rewardedAd.isAdReadyToDisplay()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK Applovin rewardedVideo call Show()");
                    // Reset before showing so that a refusal from an earlier show does not
                    // withhold this show's reward. The reward listener sets it again if this
                    // show's reward is refused.
                    rewardRefused = false;

                    // Callbacks are routed by zone id to either the rewarded video or the interstitial listener.
                    rewardedAd.show(mActivity, new AppLovinAdRewardListener() {
                        @Override
                        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                            // A verified reward is only logged. The reward itself is granted from
                            // the playback-end callback.
                            SDKLog.i("Third SDK Applovin rewardedVideo userRewardVerified:" + map + ", slotId: " + appLovinAd.getZoneId());
                        }

                        @Override
                        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                            SDKLog.i("Third SDK Applovin rewardedVideo userOverQuota:" + map + ", slotId: " + appLovinAd.getZoneId());
                            rewardRefused = true;
                        }

                        @Override
                        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                            SDKLog.i("Third SDK Applovin rewardedVideo userRewardRejected:" + map + ", slotId: " + appLovinAd.getZoneId());
                            rewardRefused = true;
                        }

                        @Override
                        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                            SDKLog.i("Third SDK Applovin rewardedVideo validationRequestFailed:" + i + ", slotId: " + appLovinAd.getZoneId());
                        }

                        @Override
                        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                            SDKLog.i("Third SDK Applovin rewardedVideo userDeclinedToViewAd: slotId: " + appLovinAd.getZoneId());
                        }
                    }, new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                            SDKLog.i("Third SDK Applovin rewardedVideo videoPlaybackBegan: slotId: " + appLovinAd.getZoneId());
                        }

                        @Override
                        public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean wasFullyViewed) {

                            // This and each later callback pick the ad type by zone id. If the
                            // map's rewarded slot id for the zone equals the zone, it is the
                            // rewarded video. Otherwise, if the interstitial slot id matches, the
                            // interstitial listener stored for that zone is used. Otherwise the
                            // event is only logged. The rewarded check comes first, so a zone
                            // registered as both is treated as rewarded, and a null ad or zone id
                            // reaches the last branch and is not logged.
                            if (null != appLovinAd && null != appLovinAd.getZoneId() &&
                                    appLovinAd.getZoneId().equals(ApplovinAdMap.getInstance().getRewardedVideoSlotId(appLovinAd.getZoneId()))) {
                                SDKLog.i("Third SDK Applovin rewardedVideo videoPlaybackEnded slotId: " + appLovinAd.getZoneId());
                                InternalAd ad = new InternalAd.Builder().withSoltId(rewardedVideosSlotId).withChannel(AlriTraChannel.APPLOVIN)
                                        .withNetworkName("UNKNOWN").build();
                                // Display completion is reported when playback ends. The reward
                                // comes from this branch alone, and only for a fully viewed video
                                // whose reward the server neither rejected nor found over quota.
                                rewardedVideosListener.onInternalRewardedVideoDisplayCompleted(ad);
                                // Worked cases: fully watched with no refusal gives completion and
                                // then the reward; fully watched after userRewardRejected or
                                // userOverQuota gives completion only; stopped early gives
                                // completion only.
                                if (wasFullyViewed && !rewardRefused) {
                                    rewardedVideosListener.onInternalRewardedVideoRewarded(ad);
                                }

                            }else if (null != appLovinAd && null != appLovinAd.getZoneId() &&
                                    appLovinAd.getZoneId().equals(ApplovinAdMap.getInstance().getInterstitialSlotId(appLovinAd.getZoneId()))){
                                SDKLog.i("Third SDK Applovin rewardedVideo videoPlaybackEnded interstitial slotId: " + appLovinAd.getZoneId());
                                // If the map holds no interstitial listener for the zone, nothing
                                // is reported.
                                if (null != ApplovinAdMap.getInstance().getInterstitialListener(appLovinAd.getZoneId())){
                                    InternalAd ad = new InternalAd.Builder().withSoltId(appLovinAd.getZoneId()).withChannel(AlriTraChannel.APPLOVIN)
                                            .withNetworkName("UNKNOWN").build();
                                    ApplovinAdMap.getInstance().getInterstitialListener(appLovinAd.getZoneId()).onInternalInterstitialDisplayCompleted(ad);
                                }

                            }else {
                                if (null != appLovinAd && null != appLovinAd.getZoneId()){
                                    SDKLog.i("Third SDK Applovin rewardedVideo videoPlaybackEnded unknown ad.slotId: " + appLovinAd.getZoneId() + " rewardedVideosSlotId: " + rewardedVideosSlotId + " interstitialSlotId: " + interstitialSlotId);
                                }
                            }

                        }
                    }, new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {

                            // Display start uses the same zone test. The rewarded branch reports
                            // under the stored rewardedVideosSlotId, and the interstitial branch
                            // reports under the ad's zone id.
                            if (null != appLovinAd && null != appLovinAd.getZoneId() &&
                                    appLovinAd.getZoneId().equals(ApplovinAdMap.getInstance().getRewardedVideoSlotId(appLovinAd.getZoneId()))) {
                                SDKLog.i("Third SDK Applovin rewardedVideo adDisplayed slotId: " + appLovinAd.getZoneId());
                                InternalAd ad = new InternalAd.Builder().withSoltId(rewardedVideosSlotId).withChannel(AlriTraChannel.APPLOVIN)
                                        .withNetworkName("UNKNOWN").build();
                                rewardedVideosListener.onInternalRewardedVideoDisplayStarted(ad);

                            }else if (null != appLovinAd && null != appLovinAd.getZoneId() &&
                                    appLovinAd.getZoneId().equals(ApplovinAdMap.getInstance().getInterstitialSlotId(appLovinAd.getZoneId()))){
                                SDKLog.i("Third SDK Applovin rewardedVideo adDisplayed interstitial slotId: " + appLovinAd.getZoneId());
                                if (null != ApplovinAdMap.getInstance().getInterstitialListener(appLovinAd.getZoneId())){
                                    InternalAd ad = new InternalAd.Builder().withSoltId(appLovinAd.getZoneId()).withChannel(AlriTraChannel.APPLOVIN)
                                            .withNetworkName("UNKNOWN").build();
                                    ApplovinAdMap.getInstance().getInterstitialListener(appLovinAd.getZoneId()).onInternalInterstitialDisplayStarted(ad);
                                }

                            }else {
                                if (null != appLovinAd && null != appLovinAd.getZoneId()){
                                    SDKLog.i("Third SDK Applovin rewardedVideo videoPlaybackEnded unknown ad.slotId: " + appLovinAd.getZoneId() + " rewardedVideosSlotId: " + rewardedVideosSlotId + " interstitialSlotId: " + interstitialSlotId);
                                }
                            }


                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {

                            // Close uses the same zone test.
                            if (null != appLovinAd && null != appLovinAd.getZoneId() &&
                                    appLovinAd.getZoneId().equals(ApplovinAdMap.getInstance().getRewardedVideoSlotId(appLovinAd.getZoneId()))) {
                                SDKLog.i("Third SDK Applovin rewardedVideo adHidden slotId: " + appLovinAd.getZoneId());
                                InternalAd ad = new InternalAd.Builder().withSoltId(rewardedVideosSlotId).withChannel(AlriTraChannel.APPLOVIN)
                                        .withNetworkName("UNKNOWN").build();
                                rewardedVideosListener.onInternalRewardedVideoClosed(ad);

                                // After the close is reported, the zone's rewarded map entries are
                                // removed, so later callbacks for this zone no longer match the
                                // rewarded branch until the next rewarded load registers it. The
                                // rewardedVideosListener and rewardedVideosSlotId fields stay set.
                                ApplovinAdMap.getInstance().setRewardedVideosListener(appLovinAd.getZoneId(), null);
                                ApplovinAdMap.getInstance().setRewardedVideoSlotId(appLovinAd.getZoneId(), null);

                            }else if (null != appLovinAd && null != appLovinAd.getZoneId() &&
                                    appLovinAd.getZoneId().equals(ApplovinAdMap.getInstance().getInterstitialSlotId(appLovinAd.getZoneId()))){
                                SDKLog.i("Third SDK Applovin rewardedVideo adHidden interstitial slotId: " + appLovinAd.getZoneId());
                                if (null != ApplovinAdMap.getInstance().getInterstitialListener(appLovinAd.getZoneId())){
                                    InternalAd ad = new InternalAd.Builder().withSoltId(appLovinAd.getZoneId()).withChannel(AlriTraChannel.APPLOVIN)
                                            .withNetworkName("UNKNOWN").build();
                                    ApplovinAdMap.getInstance().getInterstitialListener(appLovinAd.getZoneId()).onInternalInterstitialClosed(ad);
                                    // The interstitial entries are cleared after its close, as the
                                    // dialog's own adHidden does.
                                    ApplovinAdMap.getInstance().setInterstitialListener(appLovinAd.getZoneId(), null);
                                    ApplovinAdMap.getInstance().setInterstitialSlotId(appLovinAd.getZoneId(), null);
                                }

                            }else {
                                if (null != appLovinAd && null != appLovinAd.getZoneId()){
                                    SDKLog.i("Third SDK Applovin rewardedVideo videoPlaybackEnded unknown ad.slotId: " + appLovinAd.getZoneId() + " rewardedVideosSlotId: " + rewardedVideosSlotId + " interstitialSlotId: " + interstitialSlotId);
                                }
                            }
                        }
                    }, new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {

                            // Clicks use the same zone test and are forwarded every time, with no
                            // once-only guard.
                            if (null != appLovinAd && null != appLovinAd.getZoneId() &&
                                    appLovinAd.getZoneId().equals(ApplovinAdMap.getInstance().getRewardedVideoSlotId(appLovinAd.getZoneId()))) {
                                SDKLog.i("Third SDK Applovin rewardedVideo adClicked slotId: " + appLovinAd.getZoneId());
                                InternalAd ad = new InternalAd.Builder().withSoltId(rewardedVideosSlotId).withChannel(AlriTraChannel.APPLOVIN)
                                        .withNetworkName("UNKNOWN").build();
                                rewardedVideosListener.onInternalRewardedVideoClicked(ad);

                            }else if (null != appLovinAd && null != appLovinAd.getZoneId() &&
                            appLovinAd.getZoneId().equals(ApplovinAdMap.getInstance().getInterstitialSlotId(appLovinAd.getZoneId()))){
                                SDKLog.i("Third SDK Applovin rewardedVideo adClicked interstitial slotId: " + appLovinAd.getZoneId());
                                if (null != ApplovinAdMap.getInstance().getInterstitialListener(appLovinAd.getZoneId())){
                                    InternalAd ad = new InternalAd.Builder().withSoltId(appLovinAd.getZoneId()).withChannel(AlriTraChannel.APPLOVIN)
                                            .withNetworkName("UNKNOWN").build();
                                    ApplovinAdMap.getInstance().getInterstitialListener(appLovinAd.getZoneId()).onInternalInterstitialClicked(ad);
                                }

                            }else {
                                if (null != appLovinAd && null != appLovinAd.getZoneId()){
                                    SDKLog.i("Third SDK Applovin rewardedVideo videoPlaybackEnded unknown ad.slotId: " + appLovinAd.getZoneId() + " rewardedVideosSlotId: " + rewardedVideosSlotId + " interstitialSlotId: " + interstitialSlotId);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            if (null != rewardedVideosListener) {
                SDKLog.i("Third SDK Applovin rewardedVideos not load(No Ready)");
                InternalAd ad = new InternalAd.Builder().withSoltId(rewardedVideosSlotId).withChannel(AlriTraChannel.APPLOVIN)
                        .withNetworkName("UNKNOWN").build();
                rewardedVideosListener.onInternalRewardedVideoDisplayError(ad, "Applovin rewardedVideos not load(No Ready)", 300003);
            }
        }

    }


    /**
     * Splash is not supported. The listener gets error 100037 right away, with no random test and
     * no SDK call.
     */
    public void splashLoad(final Activity activity, AdConfig config, final String slotId, final InternalSplashListener listener) {

        SDKLog.i("Third SDK Applovin splash error: not support adtype");
        listener.onInternalSplashError(new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                .withNetworkName("UNKNOWN").build(), "No support Ad type.", 100037);

    }

    /**
     * Native feed is not supported either. The listener gets load failure 100037 right away, with
     * no random test and no SDK call.
     */
    public void nativeFeedLoad(final Activity activity, AdConfig config, final String slotId, final InternalNativeFeedListener listener) {

        SDKLog.i("Third SDK Applovin nativeFeed error: not support adtype");
        listener.onInternalNativeFeedLoadFailure(new InternalAd.Builder().withSoltId(slotId).withChannel(AlriTraChannel.APPLOVIN)
                .withNetworkName("UNKNOWN").build(), "No support Ad type.", 100037);

    }

}
