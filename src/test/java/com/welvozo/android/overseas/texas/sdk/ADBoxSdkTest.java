/*
 * Robolectric tests of ADBoxSdk's load and show calls for rewarded video and interstitial ads, run
 * after MainActivity's startup. expect compares the ad messages Unity received since the previous
 * check with an exact list, and awaitBi scans the analytics batches StandInServer received. The ad
 * libraries' static fail flags make one network fail at a time, so a test can watch a load move on
 * to another network; they and the server-down flag are reset after each test.
 */
package com.welvozo.android.overseas.texas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ads.tuyooads.third.AudNetAdMap;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.Vungle;
import com.welvozo.android.overseas.texas.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The game Activity as the app starts it, then the ad calls as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
public class ADBoxSdkTest {
    /**
     * The path of the ad config request; failedConfigRequestUsesTheStoredConfig counts the
     * requests made to it.
     */
    private static final String LOAD = "api/adbox/1.8/load";
    /**
     * Only these methods count as ad messages, so login and other Unity traffic never enters
     * expect's comparison.
     */
    private static final List<String> AD_MESSAGES = Arrays.asList("adboxInitSuccess", "setVideoEcpm", "videoSuccess",
            "videoFail", "OnVideoClose", "adboxInterstitialLoadSuccess");
    private MainActivity activity;
    /**
     * Index into unity() of the first ad message expect has not yet checked.
     */
    private int seen;

    @Before
    public void startGame() {
        // SENT is not cleared here, so seen skips messages from earlier tests and from startup
        // instead; the server's record is cleared so its counts start at zero.
        StandInServer.get().clearReceived();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        seen = unity().size();
    }

    private void startAds() throws Exception {
        ADBoxSdk.init(activity);
        expect("adboxInitSuccess:");
    }

    @After
    public void reset() {
        StandInServer.get().setDown(false);
        AppLovinSdk.fail = false;
        AudienceNetworkAds.fail = false;
        Vungle.fail = false;
    }

    /** The ad messages Unity received so far, as "method:arg". */
    private static List<String> unity() {
        // Rebuilt from the whole of SENT on every call, in send order.
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.class) {
            for (String[] m : UnityPlayer.SENT) {
                if (AD_MESSAGES.contains(m[1])) {
                    out.add(m[1] + ":" + m[2]);
                }
            }
        }
        return out;
    }

    /** Runs the main looper until Unity received the expected ad messages since the last call. */
    private void expect(String... messages) throws Exception {
        // Waits up to 5 seconds for at least as many new messages as expected, then idles once
        // more and requires an exact match, so a late extra message also fails; with seen at 1 and
        // two messages matched, seen becomes 3.
        long deadline = System.currentTimeMillis() + 5000;
        List<String> got;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            got = unity().subList(seen, unity().size());
        } while (got.size() < messages.length && System.currentTimeMillis() < deadline);
        shadowOf(Looper.getMainLooper()).idle();
        got = unity().subList(seen, unity().size());
        assertEquals(Arrays.asList(messages), got);
        seen += got.size();
    }

    /** Waits until the analytics collector received the ads BI event of the unit with the error code. */
    private static void awaitBi(String event, String unitId, String errCode) throws Exception {
        // Each request body is a JSON array of events; a match needs the event name, the unit in
        // proj_policyId and the error code in proj_errCode. Fails after 15 seconds.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            for (StandInServer.Received r : StandInServer.get().received("api/bilog5/ga")) {
                JSONArray batch = new JSONArray(r.body);
                for (int i = 0; i < batch.length(); i++) {
                    JSONObject props = batch.getJSONObject(i).getJSONObject("properties");
                    if (event.equals(batch.getJSONObject(i).getString("event")) && unitId.equals(props.optString("proj_policyId"))
                            && errCode.equals(props.optString("proj_errCode"))) {
                        return;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("no BI event " + event + " of " + unitId);
    }

    @Test
    public void startReportsInitSuccess() throws Exception {
        startAds();
    }

    @Test
    public void rewardedVideoServesThroughTheLayers() throws Exception {
        startAds();
        ADBoxSdk.setUserID("u42");
        ADBoxSdk.loadRewardedVideo("rv_serial");
        // AppLovin serves this unit at an eCPM of 2.0; showing it reports success and then the
        // close, each with 0.
        expect("setVideoEcpm:2.0");
        ADBoxSdk.showRewardedVideo("rv_serial");
        expect("videoSuccess:0", "OnVideoClose:0");

        // With AppLovin failing, Audience Network serves it at 1.5, and its reward data carries
        // the user id set earlier and the chips currency.
        AppLovinSdk.fail = true;
        ADBoxSdk.loadRewardedVideo("rv_serial");
        expect("setVideoEcpm:1.5");
        RewardedVideoAd served = AudNetAdMap.getInstance().getRewardedVideoAd("fb_rv");
        assertEquals("u42", served.loadedRewardData.userId);
        assertEquals("chips", served.loadedRewardData.currency);

        // With the remaining networks failing as well the load fails, and a show after a failed
        // load fails too.
        AudienceNetworkAds.fail = true;
        Vungle.fail = true;
        ADBoxSdk.loadRewardedVideo("rv_serial");
        expect("videoFail:0");
        ADBoxSdk.showRewardedVideo("rv_serial");
        expect("videoFail:0");
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        startAds();
        ADBoxSdk.loadInterstitial("inter");
        expect("adboxInterstitialLoadSuccess:");
        // The interstitial is loaded in Vungle's vg_inter placement, and showing it uses the
        // loaded ad up.
        assertTrue(Vungle.canPlayAd("vg_inter"));
        ADBoxSdk.showInterstitial("inter");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Vungle.canPlayAd("vg_inter"));
    }

    @Test
    public void wonBidTokenReachesTheLoad() throws Exception {
        startAds();
        ADBoxSdk.loadRewardedVideo("rv_bidding");
        expect("setVideoEcpm:1.5");
        // The last token the bidding library marked won must be the bid the Audience Network ad
        // was loaded with.
        String won = BidWithNotification.WON.get(BidWithNotification.WON.size() - 1);
        assertEquals(won, AudNetAdMap.getInstance().getRewardedVideoAd("fb_rv_bid").loadedBid);
    }

    @Test
    public void failedConfigRequestUsesTheStoredConfig() throws Exception {
        startAds();
        // An unknown unit fails and reports a config fail event with error code 100050.
        ADBoxSdk.loadRewardedVideo("no_such_unit");
        expect("videoFail:0");
        awaitBi("adbox_event_ads_slot_config_int_fail", "no_such_unit", "100050");
        ADBoxSdk.loadRewardedVideo("rv_serial");
        expect("setVideoEcpm:2.0");
        // With the server down the load still gives 2.0 from the config the earlier load stored,
        // and only the two requests made while the server was up are recorded.
        StandInServer.get().setDown(true);
        ADBoxSdk.loadRewardedVideo("rv_serial");
        expect("setVideoEcpm:2.0");
        assertEquals(2, StandInServer.get().received(LOAD).size());
    }
}
