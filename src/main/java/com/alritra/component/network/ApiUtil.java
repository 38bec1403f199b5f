/*
 * Builds the Retrofit setup and the OkHttp interceptor that the request classes use. getRetrofit
 * picks a base URL from the TyEasyHttp default config, or from the request URL when that URL is
 * absolute. getNetIntercept returns an interceptor that adds common headers through addHeaders,
 * logs the URL and query parameters, and times the call. createUrlEncryptCode turns a parameter
 * map into one code: it sorts the keys, joins them as key=value pairs, and passes the result
 * through AlriTraUtil.encode and then MD5Util.MD5. encode appends that code as the code query
 * parameter.
 */
package com.alritra.component.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alritra.component.network.utils.MD5Util;
import com.alritra.component.network.utils.SDKLog;
import com.alritra.component.network.utils.AlriTraUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtil {

    /**
     * Set to TyEasyHttp.getDefault() again on every getRetrofit call, and only read there.
     */
    private static TyEasyHttp defaultConfig;

    public static Retrofit.Builder getRetrofit(String url) {
        defaultConfig = TyEasyHttp.getDefault();
        String baseUrl = defaultConfig.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            // An empty configured base URL is replaced by a placeholder, so the Retrofit builder
            // still gets a parseable value.
            baseUrl = "https://baseUrl.getNull";
        }
        // Retrofit rejects a base URL whose path does not end in a slash, so one is appended when
        // it is missing.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }


        // An absolute request URL overrides the configured base, keeping only its scheme, host and
        // port. HttpUrl.port() supplies the scheme's default when no port is written, so an https
        // URL without a port gives a base ending in the host followed by :443/.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            baseUrl = httpUrl.url().getProtocol() + "://"
                    + httpUrl.url().getHost() + ":" + httpUrl.port() + "/";
        }
        SDKLog.i("baseUrl:" + baseUrl);
        return getRetrofitBuilder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    }

    private static Retrofit.Builder getRetrofitBuilder() {
        return new Retrofit.Builder();
    }


    public static Interceptor getNetIntercept() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Common headers are added first, so the request that is logged and sent already
                // carries them; the rebuilt URL is equal to the old one.
                final Request request = addHeaders(chain.request());
                // 从request中获取原有的HttpUrl实例oldHttpUrl
                final HttpUrl oldHttpUrl = request.url();
                // 重建新的HttpUrl
                HttpUrl newHttpUrl = oldHttpUrl.newBuilder().build();
                // 使用新的HttpUrl重建新的request
                Request newRequest = request
                        .newBuilder()
                        .url(newHttpUrl)
                        .build();

                // 输出打印请求 ：路由、时间、耗时
                String urlString = newHttpUrl.toString();
                // URLs longer than 4000 characters are logged in 3000-character slices. For 7000
                // characters the slices are 0-3000, 3000-6000 and 6000-7000, with the last end
                // clamped to the length.
                int count = urlString.length();
                int max_len = 3000;
                if (count > 4000) {
                    int num = 0;
                    while (num * max_len < count) {
                        num++;
                        int extra = num * max_len > count ? count : num * max_len;
                        SDKLog.i("[REQUEST].[URL]", urlString.substring(max_len * (num - 1), extra));
                    }
                } else {

                    SDKLog.i("[REQUEST].[URL]", urlString);
                }
                if (!TextUtils.isEmpty(newHttpUrl.query())) {
                    SDKLog.i("[REQUEST].[QUERY]", newHttpUrl.query());
                }
                SDKLog.i("[REQUEST].[BEGIN]", "\n============REQUEST BEGIN============\n");
                for (int i = 0; i < newHttpUrl.querySize(); i++) {
                    SDKLog.i("[REQUEST].[PARAMS]",
                            newHttpUrl.queryParameterName(i) + " = " + newHttpUrl.queryParameterValue(i) + "\n");
                }
                // The timing covers only chain.proceed, that is the rest of the chain and the
                // network exchange, not the logging above.
                long start = System.currentTimeMillis();
                Response response = chain.proceed(newRequest);
                SDKLog.i("[REQUEST].[END]",
                        "============REQUEST END============== \ncost : ["
                        + (System.currentTimeMillis() - start) + " ms]  \n");
                return response;
            }
        };

    }

    private static Request addHeaders(Request rawRequest) {

        Request.Builder builder = rawRequest.newBuilder();
        // addHeader appends rather than replaces, so a header already on the request gains a
        // second value.
        builder.addHeader("Connection", "close");

        HashMap<String, String> headers = TyEasyHttp.getDefault().getCommonHeaders();
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            // Headers with a null or empty value are skipped.
            if (!TextUtils.isEmpty(value)) {
                builder.addHeader(key, value);
            }
        }

        return builder.build();
    }


    @NonNull
    private static HttpUrl encode(Request request, HttpUrl oldHttpUrl) {
        // Each name keeps only its first value, because queryParameter returns the first
        // occurrence.
        Set<String> keys = oldHttpUrl.queryParameterNames();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        for (String item : keys) {
            paramsMap.put(item, oldHttpUrl.queryParameter(item));
        }

        String code = createUrlEncryptCode(paramsMap);
        return request.url().newBuilder()
                .addQueryParameter("code", code)
                .build();

    }


    /**
     * Returns an empty string for a null map. Keys are sorted so the code does not depend on
     * HashMap order: {b=2, a=1} becomes a=1&b=2 before encoding and hashing. A null value is
     * appended as the text null.
     */
    private static String createUrlEncryptCode(HashMap<String, String> paramsMap) {

        if (paramsMap == null) {
            return "";
        }

        StringBuilder str = new StringBuilder();
        Set<String> keys = paramsMap.keySet();

        String[] sort = new String[keys.size()];
        Iterator<String> iterator = keys.iterator();
        for (int i = 0; iterator.hasNext(); i++) {
            sort[i] = iterator.next();
        }

        Arrays.sort(sort);
        boolean first = true;
        for (String key : sort) {
            String value = paramsMap.get(key);

            if (first) {
                first = false;
            } else {
                str.append("&");
            }
            str.append(key);
            str.append("=");
            str.append(value);
        }
        return MD5Util.MD5(AlriTraUtil.encode(str.toString()));
    }


}
