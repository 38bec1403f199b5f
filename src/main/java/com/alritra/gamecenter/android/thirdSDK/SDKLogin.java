package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

import java.util.HashMap;

import rx.Observable;

/**
 * A login channel: the channel identity, then the account server's token for it.
 */
public interface SDKLogin extends SDK {
    Observable<IdentityInfo> getIdentity(String loginType, HashMap<String, String> extras);

    /**
     * headers go with the token request; the identity comes from getIdentity.
     */
    Observable<Result<TokenInfo>> getToken(IdentityInfo info, HashMap<String, String> headers);
}
