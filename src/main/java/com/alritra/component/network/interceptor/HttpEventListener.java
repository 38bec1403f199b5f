/*
 * Times each OkHttp call from callStart and logs its start, response code, end or failure, with
 * the url and the milliseconds elapsed.
 */
package com.alritra.component.network.interceptor;

import com.alritra.component.network.utils.SDKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Response;

/**
 * Logs when each call starts, answers, ends or fails, with the time since its start.
 */
public class HttpEventListener extends EventListener {
    /**
     * A new listener is made for each call, so calls never share the start field.
     */
    public static final Factory FACTORY = call -> new HttpEventListener();

    private long start;

    private void log(Call call, String what) {
        // Nanoseconds divided by 1,000,000 give whole milliseconds; for example, 2,500,000 ns logs
        // +2 ms.
        SDKLog.i("[HTTP]", what + " " + call.request().url() + " +" + (System.nanoTime() - start) / 1000000 + " ms");
    }

    @Override
    public void callStart(Call call) {
        start = System.nanoTime();
        log(call, "callStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        log(call, "response " + response.code());
    }

    @Override
    public void callEnd(Call call) {
        log(call, "callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        log(call, "callFailed " + ioe);
    }
}
