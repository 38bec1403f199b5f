/*
 * Caches one SDK per project id and creates it from the configuration's application context on the
 * first request. Later calls with the same project id return the cached SDK unchanged and ignore
 * the new configuration.
 */
package com.calrivik.log;

import android.content.Context;

import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.logapi.IGASDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates one SDK instance per project id and keeps it.
 */
public class GASDK2InnerFactory {
    public static final Map<String, GASDKAPI> sdkInstanceMap = new HashMap<>();

    public static synchronized IGASDK createGASDK(GAConfiguration config) {
        GASDKAPI sdk = sdkInstanceMap.get(config.getProjectId());
        if (sdk == null) {
            // Set only on creation, so the shared config is that of the newest project.
            GASDKFactory.config = config;
            Context context = config.getContext().getApplicationContext();
            sdk = new GASDKAPI(context, context.getPackageName(), config);
            sdkInstanceMap.put(config.getProjectId(), sdk);
        }
        return sdk;
    }
}
