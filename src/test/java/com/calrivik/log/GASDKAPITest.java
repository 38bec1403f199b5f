/*
 * Drives IGASDK instances from GASDK2InnerFactory against the shared test server and checks what
 * reaches the api/bilog5/ga endpoint and what stays in DbAdapter's store. Each test starts with
 * every earlier instance's track thread stopped, the factory map cleared, the server up and
 * emptied, and a fresh P1/C1 instance. Events are posted as JSON arrays, which collected()
 * flattens in arrival order. Tracking and uploading run on the instance's own thread, so the tests
 * poll with await and awaitEvents. Some tests assign the static GASDKFactory.config to move the
 * collector host or to change the ids.
 */
package com.calrivik.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.alritra.component.device.DeviceInfo;
import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.ProfileType;
import com.calrivik.log.logapi.IGASDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GASDKAPITest {
    private static final String GA = "api/bilog5/ga";
    private Context context;
    private StandInServer server;
    private IGASDK sdk;

    @Before
    public void setUp() {
        // Instances kept in the factory's static map by earlier tests would otherwise go on
        // posting into this test's counts.
        for (GASDKAPI old : GASDK2InnerFactory.sdkInstanceMap.values()) {
            old.stopTrackTaskThread();
        }
        GASDK2InnerFactory.sdkInstanceMap.clear();
        server = StandInServer.get();
        server.setDown(false);
        server.clearReceived();
        context = RuntimeEnvironment.getApplication();
        // Fixed ANDROID_ID that eventsCarryDeviceInfo expects back as the android_id property.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
        sdk = GASDK2InnerFactory.createGASDK(config("P1", "C1"));
    }

    @After
    public void tearDown() {
        // Stops this instance's thread so it does not keep running into the next test.
        if (sdk != null) {
            sdk.stopTrackTaskThread();
            server.setDown(false);
        }
    }

    // As GASDKMnanger builds it.
    private GAConfiguration config(String projectId, String clientId) {
        // The two common params show up in track events with a proj_ prefix, such as proj_app_id,
        // and unprefixed in profile events.
        return new GAConfiguration.Builder().withBaseUrl(BaseUrl.INTERNATIONAL).withContext(context)
                .withClientId(clientId).withGameId("G1").withProjectId(projectId)
                .withCommonParams("app_id", "9999").withCommonParams("sdk_c_version", "1.1.6").build();
    }

    // As config("P1", "C1"), with the collector host setting at host.
    private GAConfiguration configAt(String host) {
        Resources res = context.getResources();
        // getIdentifier finds the id by name; if the resource were missing it would return 0, no
        // real id would match, and the host would not change.
        int id = res.getIdentifier("ga_url_international", "string", context.getPackageName());
        // Returns host only for the ga_url_international id and passes every other id to the real
        // resources; the ContextWrapper below hands these resources to the config.
        Resources hosted = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int resId) {
                return resId == id ? host : super.getString(resId);
            }
        };
        return new GAConfiguration.Builder().withBaseUrl(BaseUrl.INTERNATIONAL).withContext(new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return hosted;
            }
        }).withClientId("C1").withGameId("G1").withProjectId("P1").build();
    }

    /**
     * Polls every 20 ms and fails the test once 15 s have passed.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /**
     * Re-parses every post received so far on each call, batch by batch in arrival order; a body
     * that is not a JSON array fails the test.
     */
    private List<JSONObject> collected() {
        List<JSONObject> events = new ArrayList<>();
        for (StandInServer.Received r : server.received(GA)) {
            try {
                JSONArray batch = new JSONArray(r.body);
                for (int i = 0; i < batch.length(); i++) {
                    events.add(batch.getJSONObject(i));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return events;
    }

    /**
     * Returns the whole list, not only the new events, so callers index from the first event of
     * the test.
     */
    private List<JSONObject> awaitEvents(int n) throws InterruptedException {
        await(() -> collected().size() >= n);
        return collected();
    }

    @Test
    public void trackIsStoredPostedAndDeletedAfter200() throws Exception {
        sdk.setUserId("u42");
        // The null-valued "gone" is expected to be dropped, "level" to gain the proj_ prefix, and
        // the sdk_-prefixed key to keep its name.
        sdk.track("open", ParamsBuilder.newInstance().append("level", "3").append("sdk_x", "y").append("gone", null));
        sdk.track(EventType.PAY, "pay_ok", ParamsBuilder.newInstance());
        List<JSONObject> events = awaitEvents(2);
        JSONObject open = events.get(0);
        assertEquals("open", open.getString("event"));
        assertEquals("track", open.getString("type"));
        assertEquals("u42", open.getString("user_id"));
        assertEquals("P1", open.getString("project_id"));
        assertEquals("C1", open.getString("client_id"));
        assertEquals("JAVA", open.getJSONObject("lib").getString("lib_type"));
        JSONObject props = open.getJSONObject("properties");
        assertEquals("3", props.getString("proj_level"));
        assertEquals("y", props.getString("sdk_x"));
        assertFalse(props.has("proj_gone"));
        // proj_app_id comes from the config's common params, while game_id comes from withGameId
        // and has no prefix.
        assertEquals("9999", props.getString("proj_app_id"));
        assertEquals("G1", props.getString("game_id"));
        assertEquals("pay", events.get(1).getString("type"));
        assertEquals("pay_ok", events.get(1).getString("event"));
        // The store empties only after the server has answered, so it is polled instead of checked
        // at once.
        await(() -> DbAdapter.getInstance().cacheItems() == 0);
    }

    @Test
    public void eventsCarryDeviceInfo() throws Exception {
        String[] deviceId = new String[1];
        // The one-element array carries the id out of the lambda, and join makes the write visible
        // to this thread.
        Thread lookup = new Thread(() -> deviceId[0] = DeviceInfo.getInstance().getDeviceId());
        lookup.start();
        lookup.join();
        Thread.sleep(500); // the instance fills device_id from its own lookup thread
        sdk.track("device", ParamsBuilder.newInstance());
        JSONObject event = awaitEvents(1).get(0);
        assertEquals(32, deviceId[0].length());
        assertEquals(deviceId[0], event.getString("device_id"));
        JSONObject props = event.getJSONObject("properties");
        assertEquals(Build.MODEL, props.getString("phone_model"));
        assertEquals(Build.MANUFACTURER, props.getString("phone_maker"));
        assertEquals(Build.VERSION.RELEASE, props.getString("os_version"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), props.getString("api_version"));
        assertEquals("a1d2", props.getString("android_id"));
        // network and phone_carrier are checked only for presence, because their values depend on
        // the emulated device.
        assertTrue(props.has("network") && props.has("phone_carrier"));
    }

    @Test
    public void keptWhileCollectorDownAndSentInBatchesOnNextFlush() throws Exception {
        server.setDown(true);
        for (int i = 0; i < 12; i++) {
            sdk.track("e" + i, ParamsBuilder.newInstance());
        }
        await(() -> DbAdapter.getInstance() != null && DbAdapter.getInstance().cacheItems() == 12);
        // The extra 300 ms shows that failed uploads drop none of the 12 stored rows.
        Thread.sleep(300);
        assertEquals(12, DbAdapter.getInstance().cacheItems());
        server.setDown(false);
        // Tracking one more event with the server up sends the 12 stored events along with this
        // one.
        sdk.track("e12", ParamsBuilder.newInstance());
        List<JSONObject> events = awaitEvents(13);
        // The oldest stored event arrives first.
        assertEquals("e0", events.get(0).getString("event"));
        for (StandInServer.Received batch : server.received(GA)) {
            // No batch holds more than 10 events, so the 13 events need at least two posts.
            assertTrue(new JSONArray(batch.body).length() <= 10);
        }
        assertTrue(server.received(GA).size() >= 2);
        await(() -> DbAdapter.getInstance().cacheItems() == 0);
    }

    @Test
    public void batchAnsweredWithAnErrorStaysStored() throws Exception {
        // With the collector moved under moved/, the second post carries two events, which shows
        // the first batch was kept after its post.
        GASDKFactory.config = configAt(StandInServer.URL + "moved/");
        sdk.track("first", ParamsBuilder.newInstance());
        await(() -> server.received("moved/" + GA).size() == 1);
        sdk.track("second", ParamsBuilder.newInstance());
        await(() -> server.received("moved/" + GA).size() == 2);
        assertEquals(2, new JSONArray(server.received("moved/" + GA).get(1).body).length());
        // deleteAll clears the kept rows, and the store is polled until it is empty.
        sdk.deleteAll();
        await(() -> DbAdapter.getInstance().cacheItems() == 0);
    }

    @Test
    public void batchTakenByTheFallbackHostIsNotSentAgain() throws Exception {
        // The host cannot be resolved, yet the events still reach the test server's ga path, which
        // awaitEvents checks.
        GASDKFactory.config = configAt("http://nohost.invalid/");
        sdk.track("once", ParamsBuilder.newInstance());
        awaitEvents(1);
        sdk.track("twice", ParamsBuilder.newInstance());
        List<JSONObject> events = awaitEvents(2);
        // Exactly two events: had the batch sent via the fallback stayed stored, "once" would have
        // gone out again with "twice".
        assertEquals(2, events.size());
        assertEquals("twice", events.get(1).getString("event"));
    }

    @Test
    public void profileTrackSendsConfigParamsUnprefixed() throws Exception {
        // A profile event is named "profile_" followed by the type, has type "profile", carries
        // the config params without the proj_ prefix, and has no device properties such as
        // phone_model.
        sdk.profileTrack(ProfileType.SET, ParamsBuilder.newInstance().append("nick", "ann"));
        JSONObject event = awaitEvents(1).get(0);
        assertEquals("profile_set", event.getString("event"));
        assertEquals("profile", event.getString("type"));
        JSONObject props = event.getJSONObject("properties");
        // ga_ppt_url carries the collector base URL, which with this build's resources equals
        // StandInServer.URL.
        assertEquals(StandInServer.URL, props.getString("ga_ppt_url"));
        assertEquals("9999", props.getString("app_id"));
        assertEquals("ann", props.getString("nick"));
        assertFalse(props.has("phone_model"));
    }

    @Test
    public void deleteAllDropsStoredEvents() throws Exception {
        server.setDown(true);
        for (int i = 0; i < 3; i++) {
            sdk.track("old" + i, ParamsBuilder.newInstance());
        }
        // The three events stay stored while the collector is down, until deleteAll drops them.
        await(() -> DbAdapter.getInstance() != null && DbAdapter.getInstance().cacheItems() == 3);
        sdk.deleteAll();
        await(() -> DbAdapter.getInstance().cacheItems() == 0);
        server.setDown(false);
        sdk.track("new", ParamsBuilder.newInstance());
        assertEquals("new", awaitEvents(1).get(0).getString("event"));
        // Waits a little longer to show that none of the deleted events follow the new one.
        Thread.sleep(200);
        assertEquals(1, collected().size());
    }

    @Test
    public void stoppedThreadHoldsTasksUntilResumed() throws Exception {
        sdk.stopTrackTaskThread();
        // The sleep gives the thread time to stop before the event is tracked.
        Thread.sleep(200);
        sdk.track("held", ParamsBuilder.newInstance());
        Thread.sleep(300);
        // While the thread is stopped nothing is posted; the task is held rather than dropped and
        // goes out after resume.
        assertTrue(server.received(GA).isEmpty());
        sdk.resumeTrackTaskThread();
        assertEquals("held", awaitEvents(1).get(0).getString("event"));
    }

    @Test
    public void isSdkChoosesInstanceOrFactoryIds() throws Exception {
        // Gives the factory the ids P2/C2 while the instance keeps P1/C1; isSDK(true) makes events
        // use the instance's ids, and isSDK(false) the factory's, including proj_project_id.
        GASDKFactory.config = config("P2", "C2");
        sdk.isSDK(true);
        sdk.track("own", ParamsBuilder.newInstance());
        JSONObject own = awaitEvents(1).get(0);
        sdk.isSDK(false);
        sdk.track("factory", ParamsBuilder.newInstance());
        JSONObject factory = awaitEvents(2).get(1);
        assertEquals("P1", own.getString("project_id"));
        assertEquals("C1", own.getString("client_id"));
        assertEquals("P2", factory.getString("project_id"));
        assertEquals("C2", factory.getString("client_id"));
        assertEquals("P2", factory.getJSONObject("properties").getString("proj_project_id"));
    }
}
