package com.alritra.alonesdk.internal.exception;

/**
 * A request the SDK refuses, such as a missing or foreign user id.
 */
public class AloneIllegalError extends RuntimeException implements AloneError {
    /**
     * Unchecked, unlike PayError, so no throws clause is needed on the way up.
     */
    public AloneIllegalError(String message) {
        super(message);
    }
}
