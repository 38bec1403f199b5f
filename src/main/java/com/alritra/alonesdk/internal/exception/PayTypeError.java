package com.alritra.alonesdk.internal.exception;

/**
 * No pay SDK is registered for the type.
 */
public class PayTypeError extends RuntimeException implements AloneError {
    public PayTypeError(String type) {
        // For a type "x" the message is "unsupported pay type : x".
        super("unsupported pay type : " + type);
    }
}
