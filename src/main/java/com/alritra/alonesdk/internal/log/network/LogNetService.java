/*
 * Retrofit interface: plainPost sends the body as a POST to the given url and emits the raw
 * response.
 */
package com.alritra.alonesdk.internal.log.network;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * BI log upload.
 */
public interface LogNetService {
    @POST
    Observable<ResponseBody> plainPost(@Url String url, @Body RequestBody body);
}
