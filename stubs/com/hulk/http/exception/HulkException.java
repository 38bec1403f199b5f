package com.hulk.http.exception;

/** Stand-in for the hulk HTTP library's error: the HTTP status, or -1 when no answer came. */
public class HulkException extends Exception {
    private final int code;

    public HulkException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
