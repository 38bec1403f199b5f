package com.facebook.ads;

/** Stand-in for an Audience Network error. */
public class AdError {
    static final int NO_FILL = 1001;
    static final int NOT_INITIALIZED = 1002;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
