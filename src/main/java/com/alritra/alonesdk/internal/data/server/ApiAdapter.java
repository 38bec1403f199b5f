/*
 * Sends one HTTP request through an injected Api and exposes the reply as an RxJava Observable of
 * either a String or a JSONObject. Each public call wraps a deferred request that runs on the io
 * scheduler, delivers on the main thread, converts the body, and drops empty results. On failure
 * the retry predicate first switches url to the backup addresses, taken from the end of the list,
 * and then spends a countdown of plain retries. Because url, backup and retryTimes are fields
 * changed by that predicate, a second subscription to the same adapter starts from whatever the
 * earlier one left. The Builder adds device, locale and tracking fields to the caller's parameters
 * before building.
 */
package com.alritra.alonesdk.internal.data.server;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ApiAdapter {

    private HashMap<String, String> map = null;
    private String url = null;
    private List<String> backup = null;
    private ApiHelper.Api api = null;
    /**
     * Remaining plain retries once the backups are used up; the retry predicate lowers it and
     * nothing resets it.
     */
    private int retryTimes;

    private ApiAdapter() {
    }

    /**
     * The list is kept by reference, and the retry predicate removes entries from it, so the
     * caller's list shrinks as backups are tried.
     */
    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    /**
     * A null map is stored as is. Otherwise each null value becomes "". Replacing the value of an
     * existing key is not a structural change, so iterating keySet while calling put does not
     * throw ConcurrentModificationException.
     */
    public void setMap(HashMap<String, String> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                if (map.get(key) == null) {
                    map.put(key, "");
                }
            }
        }

        this.map = map;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApi(ApiHelper.Api api) {
        this.api = api;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Throws at call time, not at subscribe time, when no Api was set. A response that converts to
     * null or "" is filtered out, so the subscriber gets onCompleted with no onNext.
     */
    public Observable<String> post() {
        if (api == null) {
            throw new NullPointerException("create GameUtilService failed");
        }
        return request(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseToString())
                .filter(getStringPredicate())
                .retry(getRetry());
    }

    public Observable<String> get() {
        if (api == null) {
            throw new NullPointerException("create GameUtilService failed");
        }
        return request(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseToString())
                .filter(getStringPredicate())
                .retry(getRetry());
    }

    /**
     * A body that is not valid JSON fails in the map step before retry. It therefore uses up
     * backups and retries just like a network error.
     */
    public Observable<JSONObject> postJSON() {
        if (api == null) {
            throw new NullPointerException("create GameUtilService failed");
        }
        return request(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseToJson())
                .filter(getJsonPredicate())
                .retry(getRetry());
    }

    public Observable<JSONObject> getJSON() {
        if (api == null) {
            throw new NullPointerException("create GameUtilService failed");
        }
        return request(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseToJson())
                .filter(getJsonPredicate())
                .retry(getRetry());
    }

    /**
     * The request is made on each subscribe, so a retry sends it to the url set then.
     */
    private Observable<ResponseBody> request(final boolean post) {
        // defer builds the call anew on each subscription; retry resubscribes, so it picks up the
        // url the retry predicate has just switched to.
        return Observable.defer(new Func0<Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call() {
                return post ? api.post(url, map) : api.get(url, map);
            }
        });
    }

    @NonNull
    private Func2<Integer, Throwable, Boolean> getRetry() {
        return new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                // switch to the last backup url first, then fall back to plain retries
                if (backup != null && backup.size() > 0) {
                    url = backup.remove(backup.size() - 1);
                    SDKLog.e("retry backup urls:[" + url + "]");
                    return true;
                }
                if (retryTimes > 0) {
                    retryTimes--;
                    return true;
                }
                return false;
            }
        };
    }

    @NonNull
    private Func1<ResponseBody, String> responseToString() {
        return new Func1<ResponseBody, String>() {
            @Override
            public String call(ResponseBody body) {
                try {
                    // string() reads and closes the whole body. The IOException is rethrown
                    // unchecked so that Rx routes it to onError and the retry step.
                    String string = body.string();
                    SDKLog.i("[RESPONSE]", string);
                    return string;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @NonNull
    private Func1<ResponseBody, JSONObject> responseToJson() {
        return new Func1<ResponseBody, JSONObject>() {
            @Override
            public JSONObject call(ResponseBody body) {
                try {
                    String s = body.string();
                    SDKLog.i("[RESPONSE]", s);
                    // JSONException from the constructor is caught by the broad catch and wrapped
                    // the same way.
                    return new JSONObject(s);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @NonNull
    private Func1<String, Boolean> getStringPredicate() {
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // Rejects both null and "".
                return !TextUtils.isEmpty(s);
            }
        };
    }

    @NonNull
    private Func1<JSONObject, Boolean> getJsonPredicate() {
        return new Func1<JSONObject, Boolean>() {
            @Override
            public Boolean call(JSONObject jsonObject) {
                return jsonObject != null;
            }
        };
    }

    public static final class Builder {
        private HashMap<String, String> map = null;
        private String url = null;
        private List<String> backup = null;
        private ApiHelper.Api api = null;
        /**
         * Used unless withRetryTimes is called; together with backups it bounds the total
         * attempts.
         */
        private int retryTimes = 3;

        private Builder() {
        }

        public static Builder anApiAdapter() {
            return new Builder();
        }

        /**
         * The map must be non-null and is changed in place. The fixed fields overwrite any caller
         * values under the same keys. The two track-id keys are added only when absent, as "" when
         * no id is set.
         */
        public Builder withMap(HashMap<String, String> map) {
            map.put("lang", LanguageUtil.getLocaleLanguage(ThirdSDKManager.get().getContext()));
            map.put("country", Locale.getDefault().getCountry());
            map.put("original_deviceid", Configs.device().getOriginalDeviceId());
            map.put("google_id", Configs.device().getGoogleadidId());
            map.put("sdk_c_version", "1.1.6_1130_release");
            map.put("proj_version_name", Configs.device().getVersionName());
            map.put("proj_version_code", Configs.device().getVersionCode());
            map.put("sdk_session_id", SDKParamsBuilder.getTrackId());
            map.put("sdk_c_framework", SDKParamsBuilder.getSdkFramework());

            // A login track id already put in by the caller is kept rather than replaced.
            if (!map.containsKey("sdk_login_track_id")) {
                map.put("sdk_login_track_id", TextUtils.isEmpty(SDKParamsBuilder.getLoginTrackId()) ? "" : SDKParamsBuilder.getLoginTrackId());
            }

            if (!map.containsKey("sdk_order_track_id")) {
                map.put("sdk_order_track_id", TextUtils.isEmpty(SDKParamsBuilder.getOrderTrackId()) ? "" : SDKParamsBuilder.getOrderTrackId());
            }
            this.map = map;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withBackup(List<String> backup) {
            this.backup = backup;
            return this;
        }

        public Builder withApi(ApiHelper.Api api) {
            this.api = api;
            return this;
        }

        /**
         * Passing the map through setMap turns any null field added in withMap, for example a
         * missing device value, into "".
         */
        public ApiAdapter build() {
            ApiAdapter adapter = new ApiAdapter();
            adapter.setMap(map);
            adapter.setUrl(url);
            adapter.setBackup(backup);
            adapter.setRetryTimes(retryTimes);
            adapter.setApi(api);
            return adapter;
        }

        public Builder withRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }
    }
}
