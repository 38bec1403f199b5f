package com.alritra.component.network;

import com.alritra.component.network.request.PostRequest;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The process-wide HTTP settings (base url, common headers and params) and the requests made with them.
 */
public class TyEasyHttp {
    private static final TyEasyHttp DEFAULT = new TyEasyHttp();

    /**
     * null until setBaseUrl is called.
     */
    private volatile String baseUrl;
    private final HashMap<String, String> commonHeaders = new HashMap<>();
    private final HashMap<String, String> commonParams = new HashMap<>();

    public interface Api {
        @POST
        Observable<ResponseBody> post(@Url String url, @QueryMap Map<String, String> params, @Body RequestBody body);
    }

    public static TyEasyHttp getDefault() {
        return DEFAULT;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * A copy: a request's own headers do not change the common ones.
     */
    public synchronized HashMap<String, String> getCommonHeaders() {
        return new HashMap<>(commonHeaders);
    }

    public synchronized HashMap<String, String> getCommonParams() {
        return new HashMap<>(commonParams);
    }

    /**
     * Only builds the request; nothing is sent until it is run.
     */
    public PostRequest post(String url) {
        return new PostRequest(url);
    }
}
