/*
 * Checks that TyReport keeps log files in the cache directory's logCache folder while the report
 * endpoint refuses requests, then posts them on a later reprot call and removes them. The test
 * seeds one JSON file and one non-JSON file and configures TyReport through ReportConfig. It takes
 * the server down and waits for three "report log failed" log lines, then brings the server up and
 * waits until the posts arrive and both files are gone. Last, it checks the new event's fields,
 * the ty_domain header on every post, and that the advertising id never appears in the log.
 */
package com.alritra.component.network.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alritra.component.device.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TyReportTest {
    /**
     * Key passed to server.received(); posts to "/api/bilog5/report" are looked up without the
     * leading slash, as in PostRequestTest.
     */
    private static final String REPORT = "api/bilog5/report";

    @Test
    public void reprotKeepsCachedLogsWhileServerIsDownThenPostsThemAndDropsTheCache() throws Exception {
        StandInServer server = StandInServer.get();
        // The server comes from StandInServer.get() and is shared between tests, so posts left by
        // earlier tests are cleared before any counting.
        server.clearReceived();
        Context context = RuntimeEnvironment.getApplication();
        File cache = new File(context.getCacheDir(), "logCache");
        // mkdirs returns false if the folder already exists, so this also fails when an earlier
        // run left files behind.
        assertTrue(cache.mkdirs());
        File cached = new File(cache, "a.log");
        File broken = new File(cache, "b.log");
        Files.write(cached.toPath(), "{\"event_id\":7}".getBytes(StandardCharsets.UTF_8));
        // The later check that the literal "not json" body was posted shows that cached files are
        // sent as they are, without being parsed first.
        Files.write(broken.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        // The config values come back as fields of the report: "42" as the number user_id, "9999"
        // as game_id and "1" as cloud_id.
        TyReport.setReportConfig(new ReportConfig.Builder().withUrl(StandInServer.URL).withCloudId("1")
                .withGameId("9999").withUserId("42").withClientId("Android_5.1").withDebug(true).build());

        server.setDown(true);
        TyReport.newInstance(context).reprot("10001", new JSONObject().put("k", "v"));
        long deadline = System.currentTimeMillis() + 15000;
        // Three failures, one for each item the later loop expects posted: a.log, b.log and the
        // new event.
        while (ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("report log failed")).count() < 3) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        server.setDown(false);
        // A failed round must not delete either cached file.
        assertTrue(cached.exists() && broken.exists());

        TyReport.newInstance(context).reprot("10001", new JSONObject().put("k", "v"));

        deadline = System.currentTimeMillis() + 15000;
        // Uploads run off the test thread, so this polls every 20 ms for up to 15 s until at least
        // three posts have arrived and both seeded files are gone.
        while (server.received(REPORT).size() < 3 || cached.exists() || broken.exists()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        List<StandInServer.Received> posts = server.received(REPORT);
        JSONObject report = null;
        // Every post must carry the ty_domain header, and the last post whose body mentions 10001
        // is taken as the new event's report.
        for (StandInServer.Received post : posts) {
            assertEquals("ty_report", post.headers.get("ty_domain"));
            if (post.body.contains("10001")) {
                report = new JSONObject(post.body);
            }
        }
        // The ids configured as strings are expected back as numbers, and device_id is 32
        // characters long.
        assertEquals(10001, report.getInt("event_id"));
        assertEquals(42, report.getLong("user_id"));
        assertEquals(9999, report.getInt("game_id"));
        assertEquals(1, report.getInt("cloud_id"));
        assertEquals("Android_5.1", report.getString("client_id"));
        assertEquals(32, report.getString("device_id").length());
        assertEquals("v", report.getJSONObject("event_params").getString("k"));
        assertTrue(posts.stream().anyMatch(p -> p.body.equals("not json")));
        assertFalse(cached.exists());
        // The advertising id must not appear in any log line, either as it is or with its dashes
        // removed, even though debug is on.
        String adId = DeviceInfo.getInstance().getGoogleIdV2();
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(adId) || l.msg.contains(adId.replace("-", ""))));
    }
}
