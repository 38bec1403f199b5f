/*
 * Unchecked error for a failed login-info sync that holds the server result and the token info
 * that was used. The message is the result's info when a result exists; otherwise it is the fixed
 * "sync login info failed" text set in the constructor.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class SyncLoginInfoError extends RuntimeException implements AloneError {
    private final Result<LoginInfo> mResult;
    private final TokenInfo mTokenInfo;

    public SyncLoginInfoError(Result<LoginInfo> result, TokenInfo tokenInfo) {
        super("sync login info failed");
        this.mResult = result;
        this.mTokenInfo = tokenInfo;
    }

    public Result<LoginInfo> getResult() {
        return mResult;
    }

    public TokenInfo getTokenInfo() {
        return mTokenInfo;
    }

    @Override
    public String getMessage() {
        if (mResult != null) {
            return mResult.getInfo();
        }
        return super.getMessage();
    }
}
