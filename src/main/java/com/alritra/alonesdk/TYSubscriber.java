/*
 * Adapts an RxJava 1 Subscriber of T so that onStart, onError and onNext forward to the abstract
 * onStart1, onError1 and onNext1 hooks. The constructor resolves T reflectively in the same way as
 * TYResultSubscriber. Unlike that class, onNext passes the value straight to onNext1 with no
 * follow-up purchase queries or push-token submission.
 */
package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.ParameterizedType;

import rx.Subscriber;

public abstract class TYSubscriber<T> extends Subscriber<T> {

    private Class<T> clazz;

    private BiLogger biLogger;

    public TYSubscriber() {
        biLogger = AloneSdk.getBiLogger();
        clazz = getRealType();
        SDKLog.i("============>" + clazz);
    }

    @Override
    public void onError(Throwable e) {
        onError1(e);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T TResult) {
        // The value goes straight to the hook, and no step depends on clazz.
        onNext1(TResult);
    }



    @Override
    public void onStart() {
        super.onStart();
        onStart1();
    }

    public abstract void onStart1();

    public abstract void onError1(Throwable e);

    public abstract void onNext1(T TResult);

    /**
     * Needs a subclass that binds T to a plain class directly, otherwise a cast here throws
     * ClassCastException during construction.
     */
    public Class getRealType() {
        this.clazz = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).
                getActualTypeArguments()[0];
        return clazz;
    }

    /**
     * Maps T to the identity or login event-id triple, and returns null for any other type.
     */
    private envetnInfo getEnventId() {

        if ((IdentityInfo.class).equals(clazz)) {
            return new envetnInfo(LogEvents.SDK_GET_IDENTITY_START, LogEvents.SDK_GET_IDENTITY_SUCCESS, LogEvents.SDK_GET_IDENTITY_ERROR);
        } else if ((LoginInfo.class).equals(clazz)) {
            return new envetnInfo(LogEvents.SDK_LOGIN_START, LogEvents.SDK_LOGIN_SUCCESS, LogEvents.SDK_LOGIN_ERROR);
        }
        return null;
    }

    public class envetnInfo {
        private String startId, successId, errorId;

        public envetnInfo(String startId, String successId, String errorId) {
            this.startId = startId;
            this.successId = successId;
            this.errorId = errorId;
        }
    }
}
