/*
 * Runs MainActivity under Robolectric and checks two paths. Deep-link ids from the launch intent
 * are held in TexasAndroidManager until read once, while ids arriving through onNewIntent are sent
 * straight to UnityPlayer.SENT. Lifecycle callbacks are published on RxBus under fixed event
 * names, which the second test collects with one subscriber per name.
 */
package com.welvozo.android.overseas.texas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.event.UnSafeEvent;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.unity3d.player.UnityPlayer;
import com.welvozo.android.overseas.texas.common.TexasAndroidManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The game Activity: deep links for Unity and the lifecycle handed to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("texas://open?" + query));
    }

    @Test
    public void shareAndFansLinksReachUnity() {
        // SENT is shared across tests, so it is emptied first. The index-based reads at the end
        // then rely on the cold starts having sent nothing.
        UnityPlayer.SENT.clear();
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, link("sid=S1&fid=F1")).setup();
        // a cold start keeps the ids until Unity pulls them, once
        assertEquals("S1", TexasAndroidManager.getShareID());
        assertEquals("", TexasAndroidManager.getShareID());
        assertEquals("F1", TexasAndroidManager.getFansId());
        assertEquals("", TexasAndroidManager.getFansId());

        // S2 comes from this launch's intent. The two new intents make the two SENT entries in
        // call order, with slots 1 and 2 holding the message name and its argument.
        game = Robolectric.buildActivity(MainActivity.class, link("sid=S2")).setup();
        game.newIntent(link("sid=S3"));
        game.newIntent(link("fid=F3"));
        // while running they go to Unity at once and a kept one is dropped
        assertEquals("", TexasAndroidManager.getShareID());
        assertEquals(Arrays.asList("openFromShare S3", "openFromFans F3"), Arrays.asList(
                UnityPlayer.SENT.get(0)[1] + " " + UnityPlayer.SENT.get(0)[2], UnityPlayer.SENT.get(1)[1] + " " + UnityPlayer.SENT.get(1)[2]));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // The subscribers are added after setup, so events fired by setup itself are not counted
        // and each name must be raised again by the calls below.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity act = game.get();
        final Intent newIntent = link("x=1");
        final Set<String> seen = new HashSet<>();
        String[] events = {"ON_ACT_START", "ON_ACT_RESUME", "ON_NEW_INTENT", "ON_ACT_RESULT", "ON_ACT_PAUSE",
                "ON_ACT_STOP", "ON_ACT_RESTART", "ON_BACK_PRESSED", "ON_ACT_DESTROY"};
        for (final String event : events) {
            RxBus.get().subscribe(new UnSafeEvent<Object>(event) {
                @Override
                public void onNext(Object value) {
                    // An event counts only if its value is this activity, the new intent, or an
                    // activity result carrying that intent as data, so events about other
                    // activities are ignored.
                    if (value == act || value == newIntent
                            || value instanceof SDKLife.ActivityResult && ((SDKLife.ActivityResult) value).data == newIntent) {
                        seen.add(event);
                    }
                }
            });
        }
        game.newIntent(newIntent);
        act.startActivityForResult(new Intent("pick"), 7);
        // Delivers the result for request 7 with newIntent as its data, which the ActivityResult
        // check above matches for ON_ACT_RESULT.
        shadowOf(act).receiveResult(new Intent("pick"), Activity.RESULT_OK, newIntent);
        game.pause().stop().restart();
        act.onBackPressed();
        game.pause().stop().destroy();
        // Set equality requires each of the nine names to have been seen at least once with a
        // matching value.
        assertEquals(new HashSet<>(Arrays.asList(events)), seen);
    }
}
