/*
 * Checked pay error carrying a type string. Its message prefixes the type with "[PayError]:" and
 * falls back to the default null message when the type is null or empty.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

public class PayPurchaseGoogleServiceError extends Exception implements AloneError {
    private final String mType;

    public PayPurchaseGoogleServiceError(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String getMessage() {
        if (!TextUtils.isEmpty(mType)) {
            return "[PayError]:" + mType;
        }
        return super.getMessage();
    }
}
