package com.calrivik.log.ebarton;

/**
 * The event name of a profile event.
 */
public enum ProfileType {
    SET("profile_set");

    private final String eventType;

    ProfileType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * The event name sent, e.g. "profile_set" for SET.
     */
    public String getEventType() {
        return eventType;
    }
}
