/*
 * Unchecked error wrapping the result of a failed password reset. Its message is the result's
 * info, or null when there is no result, because the super constructor gets no message.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.ResetPwdInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class ResetPwdError extends RuntimeException implements AloneError {
    private final Result<ResetPwdInfo> mResult;

    public ResetPwdError(Result<ResetPwdInfo> result) {
        this.mResult = result;
    }

    public Result<ResetPwdInfo> getResult() {
        return mResult;
    }

    @Override
    public String getMessage() {
        if (mResult!=null) {
            return mResult.getInfo();
        }
        return super.getMessage();
    }
}
