package com.alritra.gamecenter.android.thirdSDK;

/**
 * Leaves the game or the channel account.
 */
public interface SDKExit {
    void exitGame();

    /**
     * Ends the channel session only; the game keeps running.
     */
    void logoutAccount();
}
