/*
 * Maps each kind of event to the lowercase string written into its "type" field, which
 * getEventType returns.
 */
package com.calrivik.log.ebarton;

/**
 * The "type" field of an event.
 */
public enum EventType {
    TRACK("track"),
    LOGIN("login"),
    PAY("pay"),
    PROFILE("profile");

    private final String eventType;

    EventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
