/*
 * Runs account flows through AloneSdk against StandInServer: app start, guest login, token login,
 * the stored account list, backup URLs, logout, binding and activity forwarding. start clears the
 * shared server, replays the app and activity injectors as an app would, then points the configs
 * at the server. The static helpers are also used by AloneApiCallsTest. call hands a Got callback
 * to a request and waits through await, which spins the main looper until the callback is filled
 * or 15 seconds pass. It then asserts the flag and code.
 */
package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.data.server.ApiAdapter;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeMoreSDKs;
import com.alritra.gamesdk.util.SDKBufDir;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import rx.observers.TestSubscriber;
import standin.StandInServer;

/** The account jobs through AloneSdk, after the app and activity start as an app runs them. */
@RunWith(RobolectricTestRunner.class)
public class AloneSdkTest {
    private final AloneApi api = AloneSdk.getAloneApi();
    private StandInServer server;
    private Activity activity;

    static final class Got<T> implements Callback<T> {
        volatile Integer flag;
        volatile Response<T> r;

        @Override
        public void call(int flag, Response<T> r) {
            // r is written before the volatile flag, so once await sees a non-null flag the
            // response is already visible.
            this.r = r;
            this.flag = flag;
        }
    }

    @Before
    public void start() {
        server = StandInServer.get();
        server.setDown(false);
        server.clearReceived();
        startApp();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        AloneSdk.getActInjector().onCreate(activity, null);
        AloneSdk.getConfigs().updateServer(StandInServer.URL);
    }

    /**
     * attachBaseContext runs before onCreate, as Android calls them. Tests call this again to
     * restart after the account store is released.
     */
    private static void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        AloneSdk.getAppInjector().attachBaseContext(app.getBaseContext(), app);
        AloneSdk.getAppInjector().onCreate(app);
    }

    /**
     * Polls every 10 ms and idles the main looper each time, so posted callbacks run; if done is
     * still false after 15 s, the test fails with "timed out".
     */
    static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T> Response<T> call(int flag, int code, Consumer<Callback<T>> request) {
        Got<T> got = new Got<>();
        request.accept(got);
        await(() -> got.flag != null);
        // The response goes into each message, so a wrong flag or code shows what actually came
        // back.
        assertEquals("flag of " + got.r, flag, (int) got.flag);
        assertEquals("code of " + got.r, code, got.r.code);
        return got.r;
    }

    private LoginInfo guestLogin() {
        IdentityInfo identity = this.<IdentityInfo>call(0, 3, cb -> api.getIdentity("tyGuest", null, cb)).data;
        // The guest identity must be this device's id from Configs.
        assertEquals(Configs.device().getDeviceId(), identity.indentity);
        return this.<LoginInfo>call(0, 0, cb -> api.loginByIdentity(identity, cb)).data;
    }

    @Test
    public void appStartFillsDeviceConfigAndReportsInitEnd() {
        // The device id is 32 characters long.
        assertEquals(32, Configs.device().getDeviceId().length());
        assertEquals(activity.getPackageName(), Configs.device().getPackageName());
        // The English text for pay_failed is present right after start.
        assertEquals("Payment failed", AloneSdk.getConfigs().getLangContent().get("pay_failed"));
        // The original device id is filled in later, so it is awaited rather than read at once.
        await(() -> Configs.device().getOriginalDeviceId() != null);
        await(() -> server.received("api/bilog5/ga").stream().anyMatch(r -> r.body.contains("\"sdk_c_init_end\"")));
    }

    @Test
    public void guestLoginGivesTheServersLoginAndTheSameAccountNextTime() {
        LoginInfo info = guestLogin();
        assertNotNull(info.userId);
        // The raw JSON carries the same authorCode as the parsed login.
        assertTrue(info.originalJson.contains("\"authorCode\":\"" + info.authorCode + "\""));
        assertEquals(info.userId, AloneLoginStatus.get().getUid());
        assertEquals(info.authorCode, AloneLoginStatus.get().getAuthCode());
        // The server created the guest account with this device's id.
        assertEquals(Configs.device().getDeviceId(), server.received("open/v5/user/createGuest").get(0).params.get("deviceId"));

        LoginInfo again = guestLogin();
        assertEquals(info.userId, again.userId);
        // A second guest login on the same device returns the same user, with isCreate "0".
        assertEquals("0", again.isCreate);
    }

    @Test
    public void loginByStoredTokenAndByBadToken() throws Exception {
        String userId = guestLogin().userId;
        // getLoginDataSync(true) returns a JSON array whose first entry holds the stored token.
        String token = new JSONArray(api.getLoginDataSync(true)).getJSONObject(0).getString("token");

        LoginInfo info = this.<LoginInfo>call(0, 0, cb -> api.loginByToken(new TokenInfo(token, "tyGuest", false), cb)).data;
        assertEquals(userId, info.userId);
        assertTrue(info.originalJson.contains(token));

        // An unknown token fails with flag 1 and code 40.
        this.<LoginInfo>call(1, 40, cb -> api.loginByToken(new TokenInfo("no-such-token", "tyGuest", false), cb));
    }

    @Test
    public void storedAccountsAreListedSwitchedToAndRemoved() throws Exception {
        LoginInfo info = guestLogin();
        // getLoginData(false) lists every stored account with code 11; the loop only has to find
        // this user among them.
        JSONArray all = new JSONArray(this.<String>call(0, 11, cb -> api.getLoginData(false, cb)).data);
        boolean listed = false;
        for (int i = 0; i < all.length(); i++) {
            listed |= info.userId.equals(all.getJSONObject(i).getString("id"));
        }
        assertTrue(listed);
        // With true, only the last login comes back, as a one-item array.
        JSONArray last = new JSONArray(api.getLoginDataSync(true));
        assertEquals(1, last.length());
        assertEquals(info.token, last.getJSONObject(0).getString("token"));

        api.logoutAccount("tyGuest");
        // After logout, switchAccount restores the user from the stored list with code 15.
        assertEquals(info.userId, this.<LoginInfo>call(0, 15, cb -> api.switchAccount(info.userId, cb)).data.userId);
        assertEquals(info.userId, AloneLoginStatus.get().getUid());

        this.<Void>call(0, 13, cb -> api.removeLoginData(info.userId, cb));
        // The first removal answers 13 and removing the same id again answers 14. Switching to it
        // then fails with code 16, and the sync list no longer holds the id.
        this.<Void>call(0, 14, cb -> api.removeLoginData(info.userId, cb));
        this.<LoginInfo>call(1, 16, cb -> api.switchAccount(info.userId, cb));
        assertFalse(api.getLoginDataSync(false).contains(info.userId));
    }

    @Test
    public void accountsAreStoredInTheSharedFolderWhenItIsThere() {
        File shared = new File(SDKBufDir.GetAccountDBFile(activity));
        shared.mkdirs();
        // The store is released and the app restarted, so the store opens again now that the
        // shared folder exists.
        DataManager.get().release();
        startApp();
        guestLogin();
        assertTrue(new File(shared, "alone.alritra.realm").exists());
    }

    @Test
    public void aFailedRequestIsSentAgainToTheBackupUrl() {
        // No retries, a bad primary path and one backup URL. The post must succeed through the
        // backup and reach it exactly once.
        ApiAdapter adapter = ApiAdapter.Builder.anApiAdapter().withMap(new HashMap<>()).withRetryTimes(0)
                .withUrl(StandInServer.URL + "no/such/path").withBackup(new ArrayList<>(List.of(StandInServer.URL + "open/v4/sort/languageTypes")))
                .withApi(ApiUtil.getRetrofit(true, StandInServer.URL).create(ApiHelper.Api.class)).build();
        TestSubscriber<String> got = new TestSubscriber<>();
        adapter.post().subscribe(got);
        // Waits for either a value or an error, then fails on any error.
        await(() -> !got.getOnNextEvents().isEmpty() || !got.getOnErrorEvents().isEmpty());
        got.assertNoErrors();
        assertEquals(1, server.received("open/v4/sort/languageTypes").size());
    }

    @Test
    public void logoutClearsTheLoginAndAnUnknownTypeFails() {
        guestLogin();
        api.logoutAccount("tyGuest");
        assertNull(AloneLoginStatus.get().getUid());
        assertNull(AloneLoginStatus.get().getAuthCode());

        // An unknown identity type fails with flag 1 and code 4.
        this.<IdentityInfo>call(1, 4, cb -> api.getIdentity("noSuchType", null, cb));
    }

    @Test
    public void bindAndRefreshAnswerFromTheServersState() {
        LoginInfo info = guestLogin();
        IdentityInfo fb = new IdentityInfo();
        fb.type = "facebook";
        fb.snsType = "fb";
        // The nanoTime suffix makes the identity new on each run, so the first check finds it
        // unbound.
        fb.indentity = "fb" + info.userId + System.nanoTime();
        assertFalse(this.<Boolean>call(0, 5, cb -> api.checkIdentity(fb, cb)).data);
        // Binding answers 17 with the user id, and the check then reports it bound. Binding it a
        // second time fails with code 35.
        assertEquals(info.userId, this.<LoginInfo>call(0, 17, cb -> api.bindSns(info.userId, fb, cb)).data.userId);
        assertTrue(this.<Boolean>call(0, 5, cb -> api.checkIdentity(fb, cb)).data);
        this.<LoginInfo>call(1, 35, cb -> api.bindSns(info.userId, fb, cb));

        UserListInfo users = this.<UserListInfo>call(0, 0, api::refreshUserInfo).data;
        assertEquals(info.userId, users.userList.get(0).id);
        // The server reports the bound identity as snsType:identity, here "fb:" followed by the
        // identity.
        assertEquals("fb:" + fb.indentity, users.userList.get(0).snsInfo);
    }

    @Test
    public void activityCallsReachTheSdksOnceAfterAnotherAppStart() {
        // The app is started a second time before the SDK registers, yet onStart must reach it
        // exactly once.
        startApp();
        AtomicInteger started = new AtomicInteger();
        LifeMoreSDKs.get().regist(new SDKLifeMore() {
            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onStart() {
                started.incrementAndGet();
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRestart() {
            }
        });
        AloneSdk.getActInjector().onStart(activity);
        assertEquals(1, started.get());
    }
}
