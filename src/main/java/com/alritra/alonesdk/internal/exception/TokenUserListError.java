/*
 * Unchecked error pairing a user-list result with the token info behind the request. getMessage
 * returns the result's info, and falls back to the default null message when no result was given,
 * because the constructor passes no text to its superclass.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class TokenUserListError extends RuntimeException implements AloneError{
    private final Result<UserListInfo> mInfoResult;
    private final TokenInfo mTokenInfo;

    public TokenUserListError(Result<UserListInfo> infoResult, TokenInfo tokenInfo) {
        this.mInfoResult = infoResult;
        this.mTokenInfo = tokenInfo;
    }

    public Result<UserListInfo> getInfoResult() {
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
