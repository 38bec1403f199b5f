package com.alritra.alonesdk.internal.exception;

/**
 * The purchase failed in the pay channel.
 */
public class PayFailed extends AbstractPayError {
    /**
     * Same data as PayCancel; only the class tells a failure from a cancel.
     */
    public PayFailed(String orderId, String payType, String why) {
        super(orderId, payType, why);
    }
}
