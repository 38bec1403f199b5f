package com.alritra.alonesdk.internal.event;

import rx.Subscriber;

/**
 * A subscriber to one RxBus event. It is subscribed without Rx's safe wrapper, so an exception
 * in onNext reaches the publisher; this subscriber then gets no later events.
 */
public abstract class UnSafeEvent<T> extends Subscriber<T> {
    /**
     * The RxBus key this subscriber listens to.
     */
    private final String eventName;

    public UnSafeEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Completion and errors are ignored here; a subclass overrides these methods to see them.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public abstract void onNext(T t);
}
