package com.alritra.alonesdk.internal.exception;

/**
 * Checked pay failure with a message only.
 */
public class PayError extends Exception implements AloneError {
    /**
     * Unlike PayCancel and PayFailed it names no order, so it is not a PayErrorInfo.
     */
    public PayError(String message) {
        super(message);
    }
}
