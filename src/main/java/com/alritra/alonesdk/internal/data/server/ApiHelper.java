/*
 * Singleton that turns a url and a parameter map into an Observable of the response text. Each
 * public overload goes through request, where -1 for retryTimes keeps the ApiAdapter builder's own
 * count and post chooses adapter.post over get. The Retrofit client comes from ApiUtil, keyed by
 * the retry flag and the current account server, and is looked up at subscribe time, so a server
 * change made after the Observable is created still takes effect.
 */
package com.alritra.alonesdk.internal.data.server;

import com.alritra.alonesdk.internal.config.Configs;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;
import rx.functions.Func0;

/**
 * Account and pay server requests as text, through ApiAdapter (3 retries unless a count is given).
 * The flag goes to the client as retryOnConnectionFailure.
 */
public class ApiHelper {
    private static final ApiHelper INS = new ApiHelper();

    public interface Api {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap HashMap<String, String> map);

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url, @FieldMap HashMap<String, String> map);
    }

    private ApiHelper() {
    }

    public static ApiHelper get() {
        return INS;
    }

    public Observable<String> getString(String url, HashMap<String, String> map) {
        return getString(url, map, true);
    }

    public Observable<String> getString(String url, HashMap<String, String> map, boolean retry) {
        return request(url, map, retry, -1, false);
    }

    public Observable<String> getString(String url, HashMap<String, String> map, boolean retry, int retryTimes) {
        return request(url, map, retry, retryTimes, false);
    }

    /**
     * POST always turns on retry on connection failure and keeps the builder's retry count.
     */
    public Observable<String> postString(String url, HashMap<String, String> map) {
        return request(url, map, true, -1, true);
    }

    /** Built on subscribe, so a bad server address arrives as onError. */
    private Observable<String> request(final String url, final HashMap<String, String> map, final boolean retry,
                                       final int retryTimes, final boolean post) {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                ApiAdapter.Builder builder = ApiAdapter.Builder.anApiAdapter()
                        .withMap(map)
                        .withUrl(url)
                        .withApi(ApiUtil.getRetrofit(retry, Configs.pkg().getServer()).create(Api.class));
                // Example: getString(url, map) passes -1 and leaves the builder's count as it is,
                // while getString(url, map, true, 0) sets the count to 0.
                ApiAdapter adapter = (retryTimes < 0 ? builder : builder.withRetryTimes(retryTimes)).build();
                return post ? adapter.post() : adapter.get();
            }
        });
    }
}
