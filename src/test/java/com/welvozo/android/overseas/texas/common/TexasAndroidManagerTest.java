/*
 * Robolectric tests of the static methods Unity calls on TexasAndroidManager, run against a
 * MainActivity taken through its startup for each test. Each test calls a method and checks where
 * its effect lands: the Unity message list UnityPlayer.SENT, Robolectric shadows of system
 * services and of the activity, or the lists the library classes record. Results that arrive
 * later, such as login callbacks, are polled with await, which runs the main looper between polls.
 * SENT, the intercept URL and the server-down flag are static and shared, so they are reset around
 * every test.
 */
package com.welvozo.android.overseas.texas.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;

import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.component.device.DeviceInfo;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.welvozo.android.overseas.texas.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.function.Supplier;

import standin.StandInServer;

/** Unity's calls into TexasAndroidManager, with the game Activity built as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class TexasAndroidManagerTest {
    private MainActivity act;

    /**
     * SENT is static and collects messages from every test, so it is emptied before the activity
     * is built; messages sent during startup stay in it.
     */
    @Before
    public void start() {
        UnityPlayer.SENT.clear();
        // setup() takes the activity through onCreate, onStart and onResume, so the app's startup
        // code has already run when each test begins.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Both values are static, so a URL or down flag set by one test would otherwise carry into the
     * next.
     */
    @After
    public void reset() {
        TexasAndroidManager.setInterceptUrl("");
        StandInServer.get().setDown(false);
    }

    /**
     * Polls value every 10 ms and idles the main looper between polls so posted callbacks can run;
     * returns the first non-null value, or null once 20 seconds have passed.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        T v = null;
        for (long end = System.currentTimeMillis() + 20000; (v = value.get()) == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return v;
    }

    /**
     * Returns the argument of the first message sent to the Launcher object under this method
     * name, or null if none has arrived; SENT is read under the same UnityPlayer class lock the
     * other tests take.
     */
    static String unity(String method) {
        synchronized (UnityPlayer.class) {
            for (String[] m : UnityPlayer.SENT) {
                if (m[0].equals("Launcher") && m[1].equals(method)) return m[2];
            }
        }
        return null;
    }

    /**
     * Sends StandInServer's URL through the SDKServerUpdate message Unity uses, so the login goes
     * to that server, then starts a guest login whose outcome arrives later as a Unity message.
     */
    private static void loginAsGuest() {
        StandInServer.get();
        TexasAndroidManager.onUnityMsg("SDKServerUpdate", "{\"server\":\"" + StandInServer.URL + "\"}");
        TexasAndroidManager.loginByType("tyGuest");
    }

    @Test
    public void initStartsTheSdksForTheActivity() {
        assertNotNull(TexasAndroidManager.facebookSdk);
        // The SDK config is expected to hold the application context rather than the activity
        // itself.
        assertEquals(act.getApplicationContext(), com.alritra.alonesdk.internal.config.Configs.ctx());
        // the attribution service starts once the permission request (code 100) is answered
        assertEquals(100, shadowOf(act).getLastRequestedPermission().requestCode);
        // A grant result of -1 is PERMISSION_DENIED, so tracking is expected to start even when
        // the phone-state permission is refused.
        act.onRequestPermissionsResult(100, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{-1});
        assertEquals(act.getApplicationContext(), attribution.AttributionTracker.getInstance().started);
    }

    @Test
    public void guestLoginSendsLoginCallbackAndLoginoutEndsIt() throws InterruptedException {
        // The intent is set before the login, so the request ids in its link are there when the
        // login succeeds.
        act.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("texas://open?request_ids=11,12")));
        // Counts requests already executed during startup, so the indexes below look only at
        // requests made after the login; the second of them should delete id 12.
        int deleted = GraphRequest.EXECUTED.size();
        loginAsGuest();
        // loginCallback arrives after the server answers, so it is awaited rather than read at
        // once.
        String json = await(() -> unity("loginCallback"));
        assertTrue(json, json.startsWith("{\"fromBind\":false,\"result\":{"));
        String uid = AloneLoginStatus.get().getUid();
        assertTrue(json.contains("\"userId\":\"" + uid + "\""));
        // The crash reporter is tagged with the same user id the login stored.
        assertEquals(uid, CrashReport.userId);
        // the game requests that the link brought are deleted
        assertEquals("12", GraphRequest.EXECUTED.get(deleted + 1).graphPath);
        assertEquals(HttpMethod.DELETE, GraphRequest.EXECUTED.get(deleted + 1).httpMethod);

        // loginout is checked without waiting, so the uid must be cleared before it returns.
        TexasAndroidManager.loginout("tyGuest");
        assertNull(AloneLoginStatus.get().getUid());
    }

    @Test
    public void guestLoginWithoutServerSendsLoginFailCallback() throws InterruptedException {
        // With the server down the login must end in loginFailCallback with argument 1 and never
        // reach loginCallback.
        StandInServer.get().setDown(true);
        loginAsGuest();
        assertEquals("1", await(() -> unity("loginFailCallback")));
        assertNull(unity("loginCallback"));
    }

    @Test
    public void onUnityMsgUpdatesServerReportsErrorsAndDropsBadJson() {
        TexasAndroidManager.onUnityMsg("SDKServerUpdate", "{\"server\":\"http://127.0.0.1:1/\"}");
        assertEquals("http://127.0.0.1:1/", TexasAndroidManager.getServerUrl());
        // A body that is not JSON leaves the last good URL in place, and no exception escapes
        // onUnityMsg.
        TexasAndroidManager.onUnityMsg("SDKServerUpdate", "{server");
        assertEquals("http://127.0.0.1:1/", TexasAndroidManager.getServerUrl());

        int reported = CrashReport.REPORTED.size();
        // The whole JSON body becomes the reported message; the plain-text body after it is not
        // reported, so the count ends at reported + 1.
        TexasAndroidManager.onUnityMsg("bugly_error_msg", "{\"stack\":\"NullReferenceException\"}");
        assertEquals("{\"stack\":\"NullReferenceException\"}", CrashReport.REPORTED.get(reported).getMessage());
        TexasAndroidManager.onUnityMsg("bugly_error_msg", "NullReferenceException");
        assertEquals(reported + 1, CrashReport.REPORTED.size());
    }

    @Test
    public void deviceQueries() throws InterruptedException {
        // await polls until the manager returns a non-null id.
        assertEquals(DeviceInfo.getInstance().getDeviceId(), await(TexasAndroidManager::getDeviceID));
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setVersionRelease("15");
        assertEquals("Pixel 9", TexasAndroidManager.getSystemModel());
        assertEquals("15", TexasAndroidManager.getSystemVersion());

        // Memory is reported in megabytes: 4L << 30 bytes is 4 GiB, or 4096 MB, and 1536L << 20
        // bytes is 1536 MB.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4L << 30;
        info.availMem = 1536L << 20;
        shadowOf((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(4096, TexasAndroidManager.getTotalMemory());
        assertEquals(1536, TexasAndroidManager.getRemainMemory());
    }

    @Test
    public void vibrators() {
        Vibrator vibrator = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
        // The short vibration lasts 15 ms and the long one 1000 ms, each read from the shadow's
        // last vibration.
        TexasAndroidManager.shortVibrator();
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        TexasAndroidManager.longVibrator();
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void notificationsEnabledFollowsTheSystemSetting() {
        // Robolectric reports notifications enabled by default, so the first check passes before
        // anything is set.
        assertTrue(TexasAndroidManager.notificationsEnabled());
        shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(TexasAndroidManager.notificationsEnabled());
    }

    @Test
    public void jumpToAppInfoOpensThisAppsSettings() {
        // Settings opens on this app's details page, addressed by a package: URI of the app's own
        // package.
        TexasAndroidManager.jumpToAppInfo();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals(Uri.parse("package:com.welvozo.android.overseas.texas"), intent.getData());
    }

    @Test
    public void sharesOpenAChooserWithAContentUri() throws Exception {
        // The file must exist in filesDir, since the content URI below is expected to come from
        // the app's file provider under its files path.
        File png = new File(act.getFilesDir(), "shot.png");
        assertTrue(png.createNewFile());
        Uri uri = Uri.parse("content://com.welvozo.android.overseas.texas.fileprovider/files/shot.png");

        TexasAndroidManager.sharePNGImage(png.getPath());
        // Each share starts a chooser; the send intent it wraps is read from EXTRA_INTENT, and its
        // read grant lets the receiving app open the content URI.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        TexasAndroidManager.sharePNGImageWithText(png.getPath(), "my hand");
        send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("my hand", send.getStringExtra(Intent.EXTRA_TEXT));

        TexasAndroidManager.shareText("join me");
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void traceFirebaseEventLogsAndIgnoresEmptyValues() {
        List<Object[]> logged = FirebaseAnalytics.getInstance(act).logged;
        int before = logged.size();
        TexasAndroidManager.traceFirebaseEvent("buy_chips", "4.99");
        // The empty value is not logged, so two calls add only one event.
        TexasAndroidManager.traceFirebaseEvent("buy_chips", "");
        assertEquals(before + 1, logged.size());
        assertEquals("buy_chips", logged.get(before)[0]);
        Bundle params = (Bundle) logged.get(before)[1];
        // The value goes under eventValue and the currency is fixed to USD.
        assertEquals("4.99", params.getString("eventValue"));
        assertEquals("USD", params.getString("currency"));
    }

    @Test
    public void setInterceptUrlSwitchesTheLogOn() {
        ShadowLog.clear();
        TexasAndroidManager.onUnityMsg("none", "{}");
        // The tag starts with a space and must match exactly; with logging off a message writes no
        // line, and after setInterceptUrl each message writes one.
        assertTrue(ShadowLog.getLogsForTag(" TEXAS Java TexasAndroidManager").isEmpty());
        TexasAndroidManager.setInterceptUrl("http://127.0.0.1:1/intercept");
        TexasAndroidManager.onUnityMsg("none", "{}");
        assertEquals(1, ShadowLog.getLogsForTag(" TEXAS Java TexasAndroidManager").size());
    }
}
