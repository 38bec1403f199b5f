/*
 * Wraps the token result of a failed guest login. The message is the result's info, or null when
 * there is no result, since the super constructor receives no message.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class GuestLoginError extends RuntimeException implements AloneError{
    private final Result<TokenInfo> mResult;

    public GuestLoginError(Result<TokenInfo> result) {
        this.mResult = result;
    }

    public Result<TokenInfo> getResult() {
        return mResult;
    }

    @Override
    public String getMessage() {
        if (mResult != null) {
            return mResult.getInfo();
        }
        return super.getMessage();
    }
}
