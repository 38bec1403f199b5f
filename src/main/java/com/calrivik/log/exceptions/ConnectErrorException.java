package com.calrivik.log.exceptions;

/**
 * An upload to the collector failed; the batch stays stored.
 */
public class ConnectErrorException extends Exception {

    /**
     * Keeps the original failure as the cause.
     */
    public ConnectErrorException(Throwable cause) {
        super(cause);
    }
}
