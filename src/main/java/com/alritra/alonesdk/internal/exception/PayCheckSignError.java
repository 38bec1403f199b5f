/*
 * Checked pay error holding a type string. A non-empty type gives a message such as
 * "[PayError]:abc" for type "abc"; a null or empty type leaves the default null message.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

public class PayCheckSignError extends Exception implements AloneError {
    private final String mType;

    public PayCheckSignError(String type) {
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
