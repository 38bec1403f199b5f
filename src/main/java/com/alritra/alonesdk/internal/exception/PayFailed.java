package com.alritra.alonesdk.internal.exception;

/**
 * The purchase failed in the pay channel. Checked, so that a blocking first() wraps it and its class name shows in the message.
 */
public class PayFailed extends Exception implements AloneError, PayErrorInfo {
    private final String mOrderId;
    private final String mPayType;
    private final String mWhy;

    public PayFailed(String orderId, String payType, String why) {
        super(why);
        this.mOrderId = orderId;
        this.mPayType = payType;
        this.mWhy = why;
    }

    @Override
    public String payType() {
        return mPayType;
    }

    @Override
    public String why() {
        return mWhy;
    }

    @Override
    public String orderId() {
        return mOrderId;
    }
}
