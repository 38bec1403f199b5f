/*
 * Posts JSON through TyEasyHttp's default client to the shared test server and checks three
 * outcomes: a success, an HTTP 400 for a non-JSON body, and an HTTP 503 while the server is down.
 * The excute helper turns the asynchronous callbacks into one outcome string by waiting on a
 * latch.
 */
package com.alritra.component.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.component.network.TyEasyHttp;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {

    /**
     * The latch is released in onError and onCompleted but not in onSuccess, so a success is read
     * only once onCompleted follows it. Appends made before countDown happen-before the return
     * from await, so the builder can be read safely here.
     */
    private static String excute(String json) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        StringBuilder outcome = new StringBuilder();
        TyEasyHttp.getDefault().post("/api/bilog5/report").upJson(json).excute(new SimpleResponse<String>() {
            @Override
            public void onSuccess(String response) {
                outcome.append("success ").append(response);
            }

            @Override
            public void onError(ApiException e) {
                outcome.append("error ").append(e.getMessage());
                done.countDown();
            }

            @Override
            public void onCompleted() {
                done.countDown();
            }
        });
        // Fails instead of hanging if neither callback runs within 15 s.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        return outcome.toString();
    }

    /**
     * Runs after each test, so an assertion failing while the server is down does not leave it
     * down for later tests.
     */
    @After
    public void up() {
        StandInServer.get().setDown(false);
    }

    @Test
    public void postsJsonAndReportsServerRefusalsAsErrors() throws Exception {
        StandInServer server = StandInServer.get();
        // The base URL is set on the shared default client, so it stays in place for anything that
        // uses that client later.
        TyEasyHttp.getDefault().setBaseUrl(StandInServer.URL);
        String ok = excute("{\"event_id\":1}");
        assertTrue(ok, ok.startsWith("success {\"code\":0"));
        // Reads the Content-Type header of the most recent post to the report path.
        assertEquals("application/json; charset=utf-8", server.received("api/bilog5/report")
                .get(server.received("api/bilog5/report").size() - 1).headers.get("content-type"));
        String notJson = excute("not json");
        // A body the server rejects arrives through onError, with the HTTP status at the start of
        // the message.
        assertTrue(notJson, notJson.startsWith("error HTTP 400"));
        server.setDown(true);
        String down = excute("{\"event_id\":2}");
        assertTrue(down, down.startsWith("error HTTP 503"));
    }
}
