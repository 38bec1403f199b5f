package com.alritra.alonesdk.internal.exception;

/**
 * No login SDK is registered for the type.
 */
public class LoginTypeError extends RuntimeException implements AloneError {
    public LoginTypeError(String type) {
        // For a type "x" the message is "unsupported login type : x".
        super("unsupported login type : " + type);
    }
}
