package com.alritra.component.network.exception;

/**
 * A request failed: no answer, or an answer other than 2xx.
 */
public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        // cause must not be null. getMessage gives the cause's message.
        super(cause.getMessage(), cause);
    }
}
