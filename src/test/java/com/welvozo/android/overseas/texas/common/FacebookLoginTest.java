/*
 * Drives Facebook login, binding and log-out through TexasAndroidManager against StandInServer,
 * answering the Facebook login activity by hand through the game Activity's shadow. Each test
 * waits for Unity's reply with TexasAndroidManagerTest.await and reads the requests the server
 * received. SENT is cleared after each reply so a later wait cannot see an old message. Several
 * tests log in as a guest first to set the last login type and a uid, and take the server down to
 * make a Facebook login fail while Facebook keeps its token.
 */
package com.welvozo.android.overseas.texas.common;

import static com.welvozo.android.overseas.texas.common.TexasAndroidManagerTest.await;
import static com.welvozo.android.overseas.texas.common.TexasAndroidManagerTest.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;
import com.welvozo.android.overseas.texas.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import standin.Push;
import standin.StandInServer;

/**
 * Facebook sign-in, bind and log-out through TexasAndroidManager: the Facebook login activity's
 * result comes back through the game Activity. Each login hands the device's push token on.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private MainActivity act;

    @Before
    public void start() {
        UnityPlayer.SENT.clear();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking the permission request here leaves the Facebook login as the next started
        // activity that answer() reads.
        shadowOf(act).getNextStartedActivityForResult(); // the start's permission request
        LoginManager.getInstance().logOut(); // no Facebook token from an earlier test
        StandInServer.get();
        // Points the SDK's server address at StandInServer.URL, so every login request below
        // reaches the local server.
        TexasAndroidManager.onUnityMsg("SDKServerUpdate", "{\"server\":\"" + StandInServer.URL + "\"}");
    }

    @After
    public void reset() {
        // Brings the server back up even if a test failed while it was down, so the next test's
        // logins can reach it.
        StandInServer.get().setDown(false);
    }

    /** Answers the Facebook login activity that was opened last. */
    private void answer(int result, Intent data) {
        ShadowActivity.IntentForResult opened = shadowOf(act).getNextStartedActivityForResult();
        // The request code must be Facebook's login code, so the result reaches its callback.
        // receiveResult then hands the result to the Activity as an activity result.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), opened.requestCode);
        shadowOf(act).receiveResult(opened.intent, result, data);
    }

    private static String loginCallback() throws InterruptedException {
        // Blocks until Unity has been sent loginCallback and returns its JSON argument, then
        // empties SENT so the next call waits for a fresh message.
        String json = await(() -> unity("loginCallback"));
        UnityPlayer.SENT.clear();
        return json;
    }

    private static Map<String, String> last(String path) {
        List<StandInServer.Received> got = StandInServer.get().received("open/v5/user/" + path);
        // Returns the params of the newest request on that path. With no request yet the index is
        // -1 and get throws.
        return got.get(got.size() - 1).params;
    }

    /** A guest login first: it gives the uid to bind, and as the last login type a failed Facebook login is not logged out by the next loginByType. */
    private static String guest() throws InterruptedException {
        TexasAndroidManager.loginByType("tyGuest");
        loginCallback();
        return AloneLoginStatus.get().getUid();
    }

    @Test
    public void facebookUserLogsInToOneAccountUntilLoggedOut() throws InterruptedException {
        TexasAndroidManager.loginByType("facebook");
        // success builds the login activity's answer for Facebook user fb-100 with a token
        // lifetime of 3600. A later test passes 0 for a token that has already expired.
        answer(Activity.RESULT_OK, LoginManager.success("fb-100", "fbtoken1", 3600));
        String json = loginCallback();
        assertTrue(json, json.startsWith("{\"fromBind\":false,"));
        String uid = AloneLoginStatus.get().getUid();
        // The server receives the Facebook id prefixed with "fb:", the token itself and the
        // public_profile permission.
        assertEquals("fb:fb-100", last("loginBySnsId").get("snsId"));
        assertEquals("fbtoken1", last("loginBySnsId").get("snsToken"));
        assertEquals("public_profile", last("loginBySnsId").get("fb_extra_perm"));

        // a later loginByType logs Facebook out first, so its login screen opens again
        TexasAndroidManager.loginByType("facebook");
        assertNull(AccessToken.getCurrentAccessToken());
        answer(Activity.RESULT_OK, LoginManager.success("fb-100", "fbtoken2", 3600));
        // A second Facebook login of the same user reaches the same account uid.
        assertTrue(loginCallback().contains("\"userId\":\"" + uid + "\""));

        TexasAndroidManager.loginout("facebook");
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(AloneLoginStatus.get().getUid());
    }

    @Test
    public void storedTokenLogsInWithoutTheLoginScreen() throws InterruptedException {
        guest();
        // With the server down the login fails and Unity gets loginFailCallback with "1", but the
        // token from the answer stays stored.
        StandInServer.get().setDown(true);
        TexasAndroidManager.loginByType("facebook");
        answer(Activity.RESULT_OK, LoginManager.success("fb-200", "fbtoken3", 3600));
        assertEquals("1", await(() -> unity("loginFailCallback")));

        StandInServer.get().setDown(false);
        UnityPlayer.SENT.clear();
        TexasAndroidManager.loginByType("facebook");
        // No login activity was opened, and the stored fbtoken3 went to the server instead, as the
        // last request shows.
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        assertTrue(loginCallback().startsWith("{\"fromBind\":false,"));
        assertEquals("fbtoken3", last("loginBySnsId").get("snsToken"));
    }

    @Test
    public void cancelAndErrorHideLoadingAndAnErrorLogsFacebookOut() throws InterruptedException {
        guest();
        // a token that has expired is not used: the login screen opens
        StandInServer.get().setDown(true);
        // The token answered with lifetime 0 is stored even though this login fails as well.
        TexasAndroidManager.loginByType("facebook");
        answer(Activity.RESULT_OK, LoginManager.success("fb-300", "fbtoken4", 0));
        await(() -> unity("loginFailCallback"));
        StandInServer.get().setDown(false);
        UnityPlayer.SENT.clear();

        TexasAndroidManager.loginByType("facebook");
        // The expired token is still present, yet the login activity opens, as answer() requires.
        assertNotNull(AccessToken.getCurrentAccessToken());
        // A cancel carrying an error extra hides the loading with "0" and logs Facebook out,
        // clearing the token.
        answer(Activity.RESULT_CANCELED, new Intent().putExtra("error", "no network"));
        assertEquals("0", await(() -> unity("hideLoading")));
        assertNull(AccessToken.getCurrentAccessToken());

        UnityPlayer.SENT.clear();
        TexasAndroidManager.loginByType("facebook");
        // A plain cancel also hides the loading but sends no loginCallback, and no user stays
        // logged in.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("0", await(() -> unity("hideLoading")));
        assertNull(unity("loginCallback"));
        assertNull(AloneLoginStatus.get().getUid());
    }

    @Test
    public void bindFacebookBindsTheGuestOrLogsInToTheBoundAccount() throws InterruptedException {
        String uid = guest();
        // Counts earlier binds on the shared server so that the single new bind can be checked at
        // the end.
        int binds = StandInServer.get().received("open/v5/user/bindBySnsId").size();
        TexasAndroidManager.bindFacebook(uid);
        answer(Activity.RESULT_OK, LoginManager.success("fb-400", "fbtoken5", 3600));
        String json = loginCallback();
        assertTrue(json, json.startsWith("{\"fromBind\":true,"));
        assertTrue(json.contains("\"userId\":\"" + uid + "\""));
        // The bind request carries the guest uid, the prefixed Facebook id and the head-image
        // flag, and the account check sends that flag too.
        assertEquals(uid, last("bindBySnsId").get("userId"));
        assertEquals("fb:fb-400", last("bindBySnsId").get("snsId"));
        assertEquals("true", last("bindBySnsId").get("syncSnsHeadImage"));
        assertEquals("true", last("accountExistCheck").get("syncSnsHeadImage"));

        // now registered: logged straight in (the token is still stored), no second bind
        TexasAndroidManager.bindFacebook(uid);
        json = loginCallback();
        assertTrue(json, json.startsWith("{\"fromBind\":true,"));
        assertTrue(json.contains("\"userId\":\"" + uid + "\""));
        // Both calls together added only one bind request.
        assertEquals(binds + 1, StandInServer.get().received("open/v5/user/bindBySnsId").size());
    }

    @Test
    public void eachLoginHandsTheDevicePushTokenToThePushServer() throws InterruptedException {
        // Sends push registrations to StandInServer, which keeps the token per user and channel
        // for Push.kept to read.
        AloneSdk.getConfigs().setPushServer(StandInServer.URL);
        String guest = guest();
        JsonObject kept = await(() -> Push.kept(guest, "firebasepush"));
        assertNotNull(kept);
        // The kept entry's tag is the project_id from ThirdSDKManager.
        assertEquals(ThirdSDKManager.getString("project_id"), kept.get("tag").getAsString());

        TexasAndroidManager.loginout("tyGuest");
        TexasAndroidManager.loginByType("facebook");
        answer(Activity.RESULT_OK, LoginManager.success("fb-500", "fbtoken6", 3600));
        loginCallback();
        String user = AloneLoginStatus.get().getUid();
        // Facebook user fb-500 gets an account of its own, different from the guest's, yet the
        // same device token is kept for it.
        assertNotEquals(guest, user);
        assertEquals(kept.get("token"), await(() -> Push.kept(user, "firebasepush")).get("token"));
    }
}
