package com.alritra.gamecenter.android.thirdSDK;

/**
 * A string command to a channel, without a result.
 */
public interface SDKExtend {
    /**
     * Nothing comes back; callers needing an answer must use another way.
     */
    void command(String sdkName, String command);
}
