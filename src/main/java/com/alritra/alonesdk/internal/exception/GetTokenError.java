/*
 * Reports a failed token request in one of two ways: by wrapping a thrown cause, or by holding the
 * server's token result. getMessage prefers the result's info, so the cause-based form falls back
 * to the "Get token failed" text built from the cause.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

public class GetTokenError extends RuntimeException implements AloneError {
    private final IdentityInfo mIdentityInfo;
    private final Result<TokenInfo> mTokenInfo;

    public GetTokenError(IdentityInfo identityInfo, Throwable throwable) {
        // The throwable must be non-null, because its message is read to build the text; it is
        // also kept as the cause.
        super("Get token failed : "+throwable.getMessage(),throwable);

        this.mIdentityInfo = identityInfo;
        this.mTokenInfo = null;
    }

    public GetTokenError(Result<TokenInfo> tokenInfo, IdentityInfo identityInfo) {
        super(tokenInfo != null ? tokenInfo.getInfo() : "");

        this.mTokenInfo = tokenInfo;
        this.mIdentityInfo = identityInfo;

    }

    public IdentityInfo getIdentityInfo() {
        return mIdentityInfo;
    }

    public Result<TokenInfo> getTokenInfo() {
        return mTokenInfo;
    }

    @Override
    public String getMessage() {
        if (mTokenInfo != null) {
            return mTokenInfo.getInfo();
        }
        return super.getMessage();
    }
}
