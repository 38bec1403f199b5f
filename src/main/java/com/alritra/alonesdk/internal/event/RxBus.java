package com.alritra.alonesdk.internal.event;

import java.util.HashMap;
import java.util.Map;

import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

/**
 * Lifecycle events by name. The first publish of a key keeps the subject it brings; later values
 * of that key go to the same subject, so subscribers see earlier events too when it replays.
 */
public class RxBus {
    private static final RxBus INS = new RxBus();
    /**
     * Accessed only through the synchronized subject().
     */
    private final Map<String, Subject<?, ?>> subjects = new HashMap<>();

    private RxBus() {
    }

    public static RxBus get() {
        return INS;
    }

    /**
     * The subject passed in is kept only when the key is new. Otherwise it is dropped and the
     * value goes to the kept subject.
     */
    public <T> void publish(String key, T value, Subject<T, T> subject) {
        subject(key, subject).onNext(value);
    }

    /**
     * Subscribing before any publish creates a ReplaySubject for the key, so every later
     * subscriber also receives the events published so far.
     */
    public <T> void subscribe(UnSafeEvent<T> event) {
        subject(event.getEventName(), ReplaySubject.<T>create()).unsafeSubscribe(event);
    }

    private synchronized <T> Subject<T, T> subject(String key, Subject<T, T> fresh) {
        Subject<?, ?> kept = subjects.get(key);
        if (kept == null) {
            subjects.put(key, fresh);
            return fresh;
        }
        // This cast is unchecked. One key must always carry the same value type, or a subscriber
        // fails with ClassCastException in onNext.
        @SuppressWarnings("unchecked")
        Subject<T, T> same = (Subject<T, T>) kept;
        return same;
    }
}
