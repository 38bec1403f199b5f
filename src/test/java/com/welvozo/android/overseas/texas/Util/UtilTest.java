/*
 * Runs LocalCacheUtil and ServiceHelper against the Robolectric application and its shadowed
 * ActivityManager. Each ServiceHelper test seeds the shadow's service, process or task list and
 * checks how the helper matches names in it. Services match by class name, processes by exact
 * name, and tasks by their top package or base activity.
 */
package com.welvozo.android.overseas.texas.Util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;
import java.util.Collections;

/** LocalCacheUtil and ServiceHelper. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowActivityManager am = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

    /**
     * Builds a running-task entry whose top activity lies in topPackage; these tests never check
     * the class name "Top".
     */
    private static ActivityManager.RunningTaskInfo task(ComponentName base, String topPackage) {
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.baseActivity = base;
        info.topActivity = new ComponentName(topPackage, "Top");
        return info;
    }

    @Test
    public void localCacheValuesRoundTripThroughItsPrefsFile() {
        // An Activity that is built but not set up is enough to give LocalCacheUtil a context.
        LocalCacheUtil.init(Robolectric.buildActivity(Activity.class).get());
        assertEquals("none", LocalCacheUtil.getString("name", "none"));
        assertEquals(-1, LocalCacheUtil.getInt("chips", -1));
        // getInt with a boolean default reads a boolean, which is how the value written by setBool
        // below is read back.
        assertTrue(LocalCacheUtil.getInt("sound", true));

        LocalCacheUtil.setString("name", "ann");
        LocalCacheUtil.setInt("chips", 500);
        LocalCacheUtil.setBool("sound", false);
        assertEquals("ann", LocalCacheUtil.getString("name", "none"));
        assertEquals(500, LocalCacheUtil.getInt("chips", -1));
        assertFalse(LocalCacheUtil.getInt("sound", true));
        // Values written through the helper land in the "LOCAL_CACHE_KEY" preferences file, which
        // the application context can read directly.
        assertEquals("ann", context.getSharedPreferences("LOCAL_CACHE_KEY", 0).getString("name", null));
    }
    @Test
    public void serviceRunsWhenAnyProcessRunsItsClassName() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        // The service's package differs from this app's, so the match goes by class name alone.
        info.service = new ComponentName("other.pkg", Service.class.getName());
        am.setServices(Collections.singletonList(info));
        assertTrue(ServiceHelper.isServiceRunning(context, Service.class));
        assertFalse(ServiceHelper.isServiceRunning(context, IntentService.class));
    }

    @Test
    public void processRunsByExactName() {
        am.setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.x:push", 1, null),
                new ActivityManager.RunningAppProcessInfo("com.y", 2, null)));
        assertTrue(ServiceHelper.isProessRunning(context, "com.x:push"));
        // "com.x" is a prefix of the running "com.x:push" but does not match, so the name must be
        // equal.
        assertFalse(ServiceHelper.isProessRunning(context, "com.x"));
    }

    @Test
    public void appIsForegroundBackgroundOrGone() {
        ComponentName any = new ComponentName("p", "A");
        am.setTasks(Arrays.asList(task(any, "com.x"), task(any, "com.y")));
        // Returns 1 for the package on top of the first task, 2 for one on top of a later task,
        // and 0 when no task has it on top.
        assertEquals(1, ServiceHelper.isAppAlive(context, "com.x"));
        assertEquals(2, ServiceHelper.isAppAlive(context, "com.y"));
        assertEquals(0, ServiceHelper.isAppAlive(context, "com.z"));
    }

    @Test
    public void mainActivityMustBeATaskRoot() {
        ComponentName main = new ComponentName(context, Activity.class);
        am.setTasks(Collections.singletonList(task(main, "p")));
        assertTrue(ServiceHelper.isExsitMianActivity(context, Activity.class));
        // The top package is the same, but the base activity is another component, so the check
        // fails because the main activity must be the task's base.
        am.setTasks(Collections.singletonList(task(new ComponentName("p", "A"), "p")));
        assertFalse(ServiceHelper.isExsitMianActivity(context, Activity.class));
    }
}
