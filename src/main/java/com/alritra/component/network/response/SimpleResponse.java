/*
 * Callback for one request: onSuccess gets the result, onError gets a failure, and onCompleted is
 * an optional hook.
 */
package com.alritra.component.network.response;

import com.alritra.component.network.exception.ApiException;

/**
 * The outcome of one request.
 */
public abstract class SimpleResponse<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(ApiException e);

    public void onCompleted() {
    }
}
