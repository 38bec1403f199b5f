package com.alritra.alonesdk.internal.exception;

/**
 * Unchecked failure inside an SDK step.
 */
public class AloneRuntimeError extends RuntimeException implements AloneError {
    /**
     * Only the message is kept; no cause is chained.
     */
    public AloneRuntimeError(String message) {
        super(message);
    }
}
