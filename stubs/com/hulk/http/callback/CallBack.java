package com.hulk.http.callback;

import com.hulk.http.exception.HulkException;

/** Stand-in for the hulk HTTP library's callback; all but onStart run on the main thread. */
public abstract class CallBack<T> {
    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onSuccess(T t);

    public abstract void onError(HulkException e);
}
