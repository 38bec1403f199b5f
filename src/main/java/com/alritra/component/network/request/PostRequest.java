package com.alritra.component.network.request;

import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * A POST of a JSON text; the url is relative to TyEasyHttp's base url ("/" = its host root) or absolute.
 */
public class PostRequest extends BaseRequest<PostRequest> {
    /**
     * charset=utf-8 makes RequestBody.create encode the JSON as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * "" by default, so without upJson an empty body is sent.
     */
    private String json = "";

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Observable<ResponseBody> generateRequest() {
        return api.post(url, params, RequestBody.create(JSON, json));
    }

    /**
     * Sends off the calling thread; a non-empty body goes to onSuccess, then onCompleted; failures to onError.
     */
    public void excute(final SimpleResponse<String> callback) {
        // build() runs before generateRequest uses api, url and params.
        build();
        // Bodies the filter drops reach no callback but onCompleted. There is no observeOn, so
        // callbacks are not moved to the main thread.
        generateRequest()
                .map(responseToString())
                .filter(getStringPredicate())
                .subscribeOn(Schedulers.from(executorService))
                .subscribe(callback::onSuccess,
                        e -> callback.onError(e instanceof ApiException ? (ApiException) e : new ApiException(e)),
                        callback::onCompleted);
    }
}
