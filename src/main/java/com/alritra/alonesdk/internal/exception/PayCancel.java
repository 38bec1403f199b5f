package com.alritra.alonesdk.internal.exception;

/**
 * The user cancelled the purchase.
 */
public class PayCancel extends AbstractPayError {
    /**
     * A checked exception that carries the order id and pay type, so the order can be cancelled.
     */
    public PayCancel(String orderId, String payType, String why) {
        super(orderId, payType, why);
    }
}
