/*
 * Singleton that forwards each Activity lifecycle callback to RxBus under a fixed event key. Each
 * callback publishes with a fresh ReplaySubject. onCreate also starts the third-party SDK manager,
 * push and analytics, and tracks how long that took. onDestroy releases local data and the
 * third-party manager before announcing the event.
 */
package com.alritra.alonesdk.internal.event.injector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alritra.alonesdk.Injector;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import rx.subjects.ReplaySubject;

public class ActivityInjectorImpl implements Injector.Act {

    private ActivityInjectorImpl() {
    }

    /**
     * The instance is created once, when CREATOR is first loaded, under JVM class-initialization
     * rules.
     */
    public static ActivityInjectorImpl get() {
        return CREATOR.INS;
    }

    @Override
    public void onCreate(Activity act, Bundle state) {
        // The measured time covers only the third-party, push and analytics start-up, not the
        // event publish.
        long startTime = System.currentTimeMillis();

        SDKLog.i("init ThirdSDKManager");
        ThirdSDKManager.get().onActCreate(act);
        SDKLog.i("TYPushManager startPush");
        TYPushManager.get().start(act);
        // Analytics is initialized before the init-end event is tracked through it.
        GASDKMnanger.getInstance().init();

        long endTime = System.currentTimeMillis();
        GASDKMnanger.getGASDK().track("sdk_c_init_end",
                SDKParamsBuilder.newInstance()
                        .append("sdk_init_duration_time", String.valueOf(endTime - startTime)));
        // Published last, so handlers of ON_ACT_CREATE run after the SDK start-up steps above.
        RxBus.get().publish("ON_ACT_CREATE", act, ReplaySubject.create());
    }

    @Override
    public void onStart(Activity act) {
        RxBus.get().publish("ON_ACT_START", act, ReplaySubject.create());
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        // Carries the new Intent rather than the Activity.
        RxBus.get().publish("ON_NEW_INTENT", intent, ReplaySubject.create());
    }

    @Override
    public void onRestart(Activity act) {
        RxBus.get().publish("ON_ACT_RESTART", act, ReplaySubject.create());
    }

    @Override
    public void onResume(Activity act) {
        RxBus.get().publish("ON_ACT_RESUME", act, ReplaySubject.create());
    }

    @Override
    public void onResult(Activity act, int req, int res, Intent data) {
        // Packs the four callback arguments into one object so that a single event can carry them.
        SDKLife.ActivityResult result = new SDKLife.ActivityResult(act, req, res, data);
        RxBus.get().publish("ON_ACT_RESULT", result, ReplaySubject.create());
    }

    @Override
    public void onPause(Activity act) {
        RxBus.get().publish("ON_ACT_PAUSE", act, ReplaySubject.create());
    }

    @Override
    public void onStop(Activity act) {
        RxBus.get().publish("ON_ACT_STOP", act, ReplaySubject.create());
    }

    @Override
    public void onDestroy(Activity act) {
        // Cleanup comes before the publish, so ON_ACT_DESTROY handlers run after data and the
        // third-party manager are released.
        DataManager.get().release();
        ThirdSDKManager.get().onDestory();
        RxBus.get().publish("ON_ACT_DESTROY", act, ReplaySubject.create());
    }

    @Override
    public void onBackPressed(Activity act) {
        RxBus.get().publish("ON_BACK_PRESSED", act, ReplaySubject.create());
    }

    private static final class CREATOR {
        private static final ActivityInjectorImpl INS = new ActivityInjectorImpl();
    }
}
