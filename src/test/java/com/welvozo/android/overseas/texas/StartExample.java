package com.welvozo.android.overseas.texas;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.welvozo.android.overseas.texas.common.TexasAndroidManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The README's start: Unity's part of a game start and a guest login. The Unity stand-in prints
 * each message it receives. Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws InterruptedException {
        // The local server has to be up before the activity starts.
        StandInServer.get();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Points the SDK at the local server, as Unity would.
        TexasAndroidManager.onUnityMsg("SDKServerUpdate", "{\"server\":\"" + StandInServer.URL + "\"}");
        TexasAndroidManager.loginByType("tyGuest");
        // Polls for up to 20 s, idling the main looper every 10 ms so posted callbacks run, until
        // a Unity message whose method starts with "login" shows up. Running out of time does not
        // fail the test.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && UnityPlayer.SENT.stream().noneMatch(m -> m[1].startsWith("login")); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
