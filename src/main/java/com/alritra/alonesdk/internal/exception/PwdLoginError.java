/*
 * Checked error for a failed password login. It keeps the token result, the extra map, the login
 * type and the uid so callers can inspect what was attempted. Only the result affects the message:
 * its info when present, and otherwise null, since no message reaches the super constructor.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

import java.util.HashMap;

public class PwdLoginError extends Exception implements AloneError {
    private final Result<TokenInfo> mResult;
    private final HashMap<String,String> mExtra;
    private final String mLoginType;
    private final String mUid;

    public PwdLoginError(Result<TokenInfo> result, HashMap<String, String> extra,String loginType,String uid) {
        this.mResult = result;
        this.mExtra = extra;
        this.mLoginType = loginType;
        this.mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    public HashMap<String, String> getExtra() {
        return mExtra;
    }

    public Result<TokenInfo> getResult() {
        return mResult;
    }

    public String getLoginType() {
        return mLoginType;
    }

    @Override
    public String getMessage() {
        if (mResult != null) {
            return mResult.getInfo();
        }
        return super.getMessage();
    }
}
