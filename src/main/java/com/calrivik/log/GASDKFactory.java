package com.calrivik.log;

import com.calrivik.log.builder.GAConfiguration;

/**
 * The configuration of the last SDK instance created; events and uploads read it.
 */
public class GASDKFactory {
    /**
     * Null until the first createGASDK; replaced whenever a new project id is created.
     */
    public static GAConfiguration config;
}
