/*
 * Static facade that is never instantiated: each getter returns the singleton of one internal
 * implementation, typed as its public interface. The host reaches config, lifecycle injectors, the
 * account API and the BI logger this way without naming internal classes.
 */
package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.AloneApiImpl;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.event.injector.ActivityInjectorImpl;
import com.alritra.alonesdk.internal.event.injector.AppInjectorImpl;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.log.BiLogger;

/**
 * Entry point of the account SDK.
 */
public final class AloneSdk {
    private AloneSdk() {
    }

    public static AloneConfig getConfigs() {
        return AloneConfigImpl.get();
    }

    public static Injector.App getAppInjector() {
        return AppInjectorImpl.get();
    }

    public static Injector.Act getActInjector() {
        return ActivityInjectorImpl.get();
    }

    public static AloneApi getAloneApi() {
        return AloneApiImpl.get();
    }

    public static BiLogger getBiLogger() {
        return LogManager.get();
    }
}
