package com.facebook;

/**
 * Stand-in for the Facebook SDK's error, which cannot be had.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
