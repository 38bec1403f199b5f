package com.alritra.alonesdk.internal.exception;

/**
 * A checked pay failure that names its order: a blocking first() wraps it, so its class name
 * shows in the message the pay result is matched by.
 */
abstract class AbstractPayError extends Exception implements AloneError, PayErrorInfo {
    private final String mOrderId;
    private final String mPayType;
    private final String mWhy;

    /**
     * why also becomes the exception message, so getMessage() and why() agree.
     */
    AbstractPayError(String orderId, String payType, String why) {
        super(why);
        this.mOrderId = orderId;
        this.mPayType = payType;
        this.mWhy = why;
    }

    /**
     * An interface member of PayErrorInfo, so the order can be found from any caught
     * AbstractPayError.
     */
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
