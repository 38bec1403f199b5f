package com.hulk.http.request;

import android.os.Handler;
import android.os.Looper;

import com.hulk.http.callback.CallBack;
import com.hulk.http.exception.HulkException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the hulk HTTP library's POST (the library cannot be had), done with OkHttp: the
 * JSON body is posted off the main thread; a 2xx body reaches onSuccess then onCompleted, any
 * other status or a failed connection reaches onError, on the main thread.
 */
public class PostRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private String json = "";

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public void execute(final CallBack<String> callBack) {
        callBack.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onError(new HulkException(-1, e.getMessage(), e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                main.post(() -> {
                    if (code >= 200 && code < 300) {
                        callBack.onSuccess(body);
                        callBack.onCompleted();
                    } else {
                        callBack.onError(new HulkException(code, "HTTP " + code + " " + body, null));
                    }
                });
            }
        });
    }
}
