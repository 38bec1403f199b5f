package com.alritra.alonesdk.internal.exception;

/**
 * A login that failed or was cancelled in the channel.
 */
public class LoginError extends RuntimeException implements AloneError {
    /**
     * Covers both a failure and a cancel; only the message tells them apart.
     */
    public LoginError(String message) {
        super(message);
    }
}
