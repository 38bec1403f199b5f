/*
 * Unchecked error pairing the login-info result with the token info it was obtained with. The
 * message is that result's info; with no result it is null, since the super constructor receives
 * no message text.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class TokenError extends RuntimeException implements AloneError{
    private final Result<LoginInfo> mInfoResult;
    private final TokenInfo mTokenInfo;

    public TokenError(Result<LoginInfo> infoResult, TokenInfo tokenInfo) {
        this.mInfoResult = infoResult;
        this.mTokenInfo = tokenInfo;
    }

    public Result<LoginInfo> getInfoResult() {
        return mInfoResult;
    }

    public TokenInfo getTokenInfo() {
        return mTokenInfo;
    }

    @Override
    public String getMessage() {
        if (mInfoResult != null) {
            return mInfoResult.getInfo();
        }
        return super.getMessage();
    }
}
