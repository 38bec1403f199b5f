/*
 * Drives the Applovin, AudNet and VungleAds adapters under Robolectric with one recording
 * listener, then checks the exact callbacks and codes each adapter reports. Every listener
 * argument is the same dynamic proxy rec. It turns each callback into a string in events and keeps
 * the last View handed over in shown. drain idles the main looper so posted callbacks run, then
 * takes and clears the recorded list. Tests turn on static failure switches on the SDK classes and
 * change the ADBoxRandomTest result, and reset puts them back after each test, so no test leaks
 * its setup into the next.
 */
package com.ads.tuyooads.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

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
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.vungle.warren.Vungle;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each adapter's banner, native feed and splash calls, and its null-activity and not-ready codes. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Built through setup, so the activity has been created, started and resumed before any
     * adapter receives it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdConfig config = new AdConfig("u1", "chips");
    /**
     * rec fills this in call order and only drain empties it, so each assertion sees just the
     * events since the previous drain.
     */
    private final List<String> events = new ArrayList<>();
    /** The last view an adapter handed over. */
    private View shown;
    /** Every listener an adapter reports to: records "Method slot [code]". */
    private final Object rec = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{InternalBannerListener.class,
            InternalInterstitialListener.class, InternalRewardedVideosListener.class, InternalNativeFeedListener.class,
            InternalSplashListener.class, ThirdSDKManager.HInitListener.class}, (proxy, m, args) -> {
                // Strips the onInternal prefix, so onInternalBannerLoadSuccess is recorded as
                // BannerLoadSuccess, while a name without it, such as onInitializationSuccess, is
                // kept whole.
                StringBuilder e = new StringBuilder(m.getName().replace("onInternal", ""));
                for (Object a : args) {
                    // An ad adds its slot id and an Integer adds the code. With slot "" the ad
                    // adds nothing after its space, which gives the double space in
                    // "BannerLoadFailure  300004".
                    if (a instanceof InternalAd) {
                        e.append(' ').append(((InternalAd) a).getSlotId());
                    } else if (a instanceof Integer) {
                        e.append(' ').append(a);
                    } else if (a instanceof View) {
                        // A view goes into no event string; it is kept so a test can put the
                        // adapter's container into a layout of its own.
                        shown = (View) a;
                    }
                }
                events.add(e.toString());
                return null;
            });

    /**
     * Runs after every test, so a failure switch or random result left set by one test cannot
     * change what the next one sees.
     */
    @After
    public void reset() {
        AppLovinSdk.fail = false;
        AppLovinIncentivizedInterstitial.stopEarly = false;
        AppLovinIncentivizedInterstitial.rejectReward = false;
        AudienceNetworkAds.fail = false;
        Vungle.fail = false;
        ADBoxRandomTest.setResult(ADBoxRandomTest.Result.NORMAL);
    }

    private List<String> drain() {
        // Adapters post callbacks to the main looper, so without idling it here some events would
        // not yet be in the list when it is copied.
        shadowOf(Looper.getMainLooper()).idle();
        // The copy is returned before the shared list is cleared, so the caller's result survives
        // the clear.
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    @Test
    public void applovin() {
        Applovin applovin = new Applovin();
        applovin.bannerLoad(activity, config, "b1", (InternalBannerListener) rec);
        // A successful banner load reports the load and then an impression, in that order.
        assertEquals(Arrays.asList("BannerLoadSuccess b1", "BannerImpression b1"), drain());
        // A null activity and an empty slot id fail with different codes. Native feed and splash
        // loads on this adapter both fail with 100037. All four results come out in call order
        // from one drain.
        applovin.bannerLoad(null, config, "b1", (InternalBannerListener) rec);
        applovin.bannerLoad(activity, config, "", (InternalBannerListener) rec);
        applovin.nativeFeedLoad(activity, config, "n1", (InternalNativeFeedListener) rec);
        applovin.splashLoad(activity, config, "s1", (InternalSplashListener) rec);
        assertEquals(Arrays.asList("BannerLoadFailure b1 300008", "BannerLoadFailure  300004",
                "NativeFeedLoadFailure n1 100037", "SplashError s1 100037"), drain());
        // With ADBoxRandomTest set to ERROR, an otherwise valid banner load fails with 100012
        // instead of succeeding.
        ADBoxRandomTest.setResult(ADBoxRandomTest.Result.ERROR);
        applovin.bannerLoad(activity, config, "b1", (InternalBannerListener) rec);
        assertEquals(Arrays.asList("BannerLoadFailure b1 100012"), drain());
        ADBoxRandomTest.setResult(ADBoxRandomTest.Result.NORMAL);
        // With the SDK set to fail, the load events are drained unchecked; only the display error
        // that each show then reports is asserted.
        AppLovinSdk.fail = true;
        applovin.interstitialLoad(activity, config, "i1", (InternalInterstitialListener) rec);
        applovin.rewardedVideoLoad(activity, config, "r1", (InternalRewardedVideosListener) rec);
        drain();
        applovin.interstitialShow();
        applovin.rewardedVideoShow();
        assertEquals(Arrays.asList("InterstitialDisplayError i1 300002", "RewardedVideoDisplayError r1 300003"), drain());
    }

    @Test
    public void applovinRewardsOnlyAWholeAcceptedVideo() {
        Applovin applovin = new Applovin();
        // First case: the video is stopped before its end.
        AppLovinIncentivizedInterstitial.stopEarly = true;
        applovin.rewardedVideoLoad(activity, config, "r1", (InternalRewardedVideosListener) rec);
        drain();
        applovin.rewardedVideoShow();
        List<String> shownEarly = drain();
        AppLovinIncentivizedInterstitial.stopEarly = false;
        // Second case: the video plays through but the reward is rejected. stopEarly is turned off
        // first, so only one cause applies at a time.
        AppLovinIncentivizedInterstitial.rejectReward = true;
        applovin.rewardedVideoLoad(activity, config, "r1", (InternalRewardedVideosListener) rec);
        drain();
        applovin.rewardedVideoShow();
        // Both cases must give exactly started, completed and closed, with no reward event among
        // them.
        List<String> unrewarded = Arrays.asList("RewardedVideoDisplayStarted r1", "RewardedVideoDisplayCompleted r1", "RewardedVideoClosed r1");
        assertEquals(unrewarded, shownEarly);
        assertEquals(unrewarded, drain());
    }

    @Test
    public void audNet() {
        AudNet audNet = new AudNet();
        audNet.onActivityCreate(activity);
        audNet.bannerLoad(activity, config, "b1", (InternalBannerListener) rec);
        audNet.nativeFeedLoad(activity, config, "n1", (InternalNativeFeedListener) rec);
        assertEquals(Arrays.asList("BannerLoadSuccess b1", "BannerImpression b1", "NativeFeedLoadSuccess n1",
                "NativeFeedImpression n1"), drain());
        audNet.bannerLoad(null, config, "b1", (InternalBannerListener) rec);
        audNet.nativeFeedLoad(null, config, "n1", (InternalNativeFeedListener) rec);
        audNet.splashLoad(activity, config, "s1", (InternalSplashListener) rec);
        // Here a null activity gives different codes for banner and native feed, while splash
        // fails with the same 100037 as on Applovin.
        assertEquals(Arrays.asList("BannerLoadFailure b1 500007", "NativeFeedLoadFailure n1 500010", "SplashError s1 100037"), drain());
        AudienceNetworkAds.fail = true;
        audNet.interstitialLoad(activity, config, "i1", (InternalInterstitialListener) rec);
        audNet.rewardedVideoLoad(activity, config, "r1", (InternalRewardedVideosListener) rec);
        drain();
        audNet.interstitialShow();
        audNet.rewardedVideoShow();
        // As with Applovin's 300002 and 300003, the interstitial and rewarded display codes differ
        // by one.
        assertEquals(Arrays.asList("InterstitialDisplayError i1 500002", "RewardedVideoDisplayError r1 500003"), drain());
    }

    /** The game may place a native container in any layout; the next load takes it out again. */
    @Test
    public void nativeContainerLeavesALinearLayout() {
        // host is a layout the adapter knows nothing about; after each step it must end up with no
        // child.
        LinearLayout host = new LinearLayout(activity);
        AudNet audNet = new AudNet();
        audNet.onActivityCreate(activity);
        audNet.nativeFeedLoad(activity, config, "n1", (InternalNativeFeedListener) rec);
        drain();
        // The container from the first load is placed in host, so the second load has to detach it
        // from a parent it did not choose.
        host.addView(shown);
        audNet.nativeFeedLoad(activity, config, "n1", (InternalNativeFeedListener) rec);
        assertEquals(Arrays.asList("NativeFeedLoadSuccess n1", "NativeFeedImpression n1"), drain());
        // The reload still reports success and impression, and the old container has been taken
        // out of host.
        assertEquals(0, host.getChildCount());

        // Same rule for Vungle, but here nativeFeedHide, rather than a reload, must take the
        // container out.
        VungleAds vungle = new VungleAds();
        vungle.initSdk(new ProviderConfig(activity, "app"), (ThirdSDKManager.HInitListener) rec);
        vungle.nativeFeedLoad(activity, config, "n1", (InternalNativeFeedListener) rec);
        drain();
        host.addView(shown);
        vungle.nativeFeedHide();
        assertEquals(0, host.getChildCount());
    }

    @Test
    public void vungle() {
        VungleAds vungle = new VungleAds();
        vungle.initSdk(new ProviderConfig(activity, "app"), (ThirdSDKManager.HInitListener) rec);
        // Initialisation reports through the HInitListener side of rec; its method has no
        // onInternal prefix, so the name is recorded whole.
        assertEquals(Arrays.asList("onInitializationSuccess"), drain());
        vungle.bannerLoad(activity, config, "b1", (InternalBannerListener) rec);
        assertEquals(Arrays.asList("BannerLoadSuccess b1", "BannerImpression b1"), drain());
        vungle.nativeFeedLoad(activity, config, "n1", (InternalNativeFeedListener) rec);
        // Unlike the AudNet native feed, a Vungle native feed load records only the success, with
        // no impression.
        assertEquals(Arrays.asList("NativeFeedLoadSuccess n1"), drain());
        vungle.bannerHide();
        vungle.nativeFeedHide();
        // Each hide reports Closed with the slot of that format's last load.
        assertEquals(Arrays.asList("BannerClosed b1", "NativeFeedClosed n1"), drain());
        vungle.bannerLoad(null, config, "b1", (InternalBannerListener) rec);
        vungle.nativeFeedLoad(null, config, "n1", (InternalNativeFeedListener) rec);
        vungle.splashLoad(activity, config, "s1", (InternalSplashListener) rec);
        // Vungle reports the same code for a null activity on banner and on native feed.
        assertEquals(Arrays.asList("BannerLoadFailure b1 1300013", "NativeFeedLoadFailure n1 1300013", "SplashError s1 100037"), drain());
        Vungle.fail = true;
        vungle.interstitialLoad(activity, config, "i1", (InternalInterstitialListener) rec);
        vungle.rewardedVideoLoad(activity, config, "r1", (InternalRewardedVideosListener) rec);
        drain();
        vungle.interstitialShow();
        vungle.rewardedVideoShow();
        // The interstitial and rewarded display error codes differ by two here, not by one as on
        // the other adapters.
        assertEquals(Arrays.asList("InterstitialDisplayError i1 1300005", "RewardedVideoDisplayError r1 1300007"), drain());
    }
}
