/*
 * Carries the uid, identity info and server result of a failed SNS bind, and is unchecked so it
 * can be thrown without being declared. The message is the result's info whenever a result is
 * present.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

public class BindSnsError extends RuntimeException implements AloneError {
    private final String mUid;
    private final IdentityInfo mIdentityInfo;
    private final Result<Void> mResult;

    public BindSnsError(String uid, IdentityInfo identityInfo, Result<Void> result) {
        // A null result gives an empty base message rather than failing inside the super call.
        super(result != null ? result.getInfo() : "");
        this.mUid = uid;
        this.mIdentityInfo = identityInfo;
        this.mResult = result;
    }

    public String getUid() {
        return mUid;
    }

    public IdentityInfo getIdentityInfo() {
        return mIdentityInfo;
    }

    public Result<Void> getResult() {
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
