package com.alritra.alonesdk.internal.config;

/**
 * Package values that come from the string resources.
 */
public interface StringConfig {
    /**
     * None of these has a setter in AloneConfig; they change only with the string resources.
     */
    String getCloudId();

    String getGameId();

    String getMainChannel();

    String getSubChannel();

    String getBuildNumber();

    String getSubGameName();
}
