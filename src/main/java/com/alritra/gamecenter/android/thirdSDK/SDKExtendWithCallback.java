/*
 * Contract for SDKs that run named commands and answer through a string callback.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.Callback;

public interface SDKExtendWithCallback extends SDK {

    void command(String payType, String command, Callback<String> callback);

}
