/*
 * Singleton that handles the Application-level hooks. attachBaseContext sets up the crash handler
 * and the third-party manager. onCreate initializes configuration, logging, local data, the
 * third-party manager, device info and the asynchronous part of configuration, then publishes
 * ON_APP_CREATE. Each hook ends by publishing its argument to RxBus with a fresh ReplaySubject.
 */
package com.alritra.alonesdk.internal.event.injector;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Injector;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.exception.CrashHandler;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import rx.subjects.ReplaySubject;

public class AppInjectorImpl implements Injector.App {

    private AppInjectorImpl() {
    }

    public static AppInjectorImpl get() {
        return CREATOR.INS;
    }

    @Override
    public void onCreate(Application app) {

        SDKLog.i("init Configuration");
        AloneConfigImpl.get().init(app);
        AloneConfigImpl.get().initUuid(app);
        LogManager.get().init();

        SDKLog.i("init DataManager");
        DataManager.get().init(app);

        SDKLog.i("init ThirdSDKManager");
        ThirdSDKManager.get().init(app);

        DeviceInfo.getInstance().init(app);

        AloneConfigImpl.get().initForAsyn(app);

        // Published only after every init step above, so subscribers see the initialized state.
        RxBus.get().publish("ON_APP_CREATE", app, ReplaySubject.create());

        // Read back through the public config, after init has run.
        SDKLog.i("clientId==============>" + AloneSdk.getConfigs().getClientId());
        SDKLog.i("server==============>" + AloneSdk.getConfigs().getServer());
    }

    @Override
    public void attachBaseContext(Context base, Application app) {
        SDKLog.i("init CrashHandler");
        // In the Android Application lifecycle attachBaseContext runs before onCreate, so this
        // setup precedes all the onCreate steps.
        CrashHandler.get().init();

        SDKLog.i("ThirdSDKManager attachBaseContext");
        ThirdSDKManager.get().onAttachBaseContext(base, app);

        RxBus.get().publish("ON_ATTACH_BASE_CONTEXT", base, ReplaySubject.create());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The third-party manager is notified before the bus event is published.
        ThirdSDKManager.get().onConfigurationChanged(newConfig);

        RxBus.get().publish("ON_APP_CONFIGURATION_CHANGED", newConfig, ReplaySubject.create());
    }

    private static final class CREATOR {
        private static final AppInjectorImpl INS = new AppInjectorImpl();
    }
}
