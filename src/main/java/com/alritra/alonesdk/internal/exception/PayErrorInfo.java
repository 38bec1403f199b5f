package com.alritra.alonesdk.internal.exception;

/**
 * A pay failure that names its order, so the order can be cancelled on the server.
 */
public interface PayErrorInfo {
    String payType();

    String why();

    /**
     * The order to cancel on the server.
     */
    String orderId();
}
