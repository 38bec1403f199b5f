/*
 * Schedules Unity's local pushes through TexasAndroidManager and NotificationUtil, then fires
 * their alarms through Robolectric's AlarmManager shadow. Firing an alarm sends its PendingIntent.
 * Idling the main looper lets the receiver run, show the notification and tell Unity the push key.
 * The remaining alarms and posted notifications are then counted through the shadows to see what
 * stays pending and what clearPushInfo removes.
 */
package com.welvozo.android.overseas.texas.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.welvozo.android.overseas.texas.MainActivity;
import com.welvozo.android.overseas.texas.R;
import com.welvozo.android.overseas.texas.notify.NotificationUtil;
import com.welvozo.android.overseas.texas.notify.NotifyObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Unity's local pushes: alarm, receiver, notification and Unity's triggerLocalNotice. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    private MainActivity act;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void start() {
        UnityPlayer.SENT.clear();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow lists and fires the alarms that the code under test sets on the real
        // AlarmManager.
        alarms = shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void firedAlarmShowsTheNotificationAndTellsUnity() throws Exception {
        long before = System.currentTimeMillis();
        // The first argument is a delay in seconds, so the alarm time must lie 60000 ms after some
        // moment between the start and end of the call.
        TexasAndroidManager.addLocalPush(60, "Free chips", "Daily", "Your chips are ready", "daily_chips", "push.wav");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);

        alarm.operation.send();
        // Running the main looper delivers the broadcast, so the receiver posts the notification
        // before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Free chips", shadowOf(shown).getContentTitle());
        assertEquals("Your chips are ready", shadowOf(shown).getContentText());
        // The small icon is the pw drawable, and tapping the notification opens MainActivity with
        // the key as its startByPush extra.
        assertEquals(R.drawable.pw, shown.getSmallIcon().getResId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("daily_chips", tap.getStringExtra("startByPush"));
        // Unity gets the key through triggerLocalNotice. The preference check after it reads 0,
        // which is also the default when the key has been removed.
        assertEquals("daily_chips", TexasAndroidManagerTest.unity("triggerLocalNotice"));
        // the fired key is cleared
        assertEquals(0, act.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", 0).getInt("daily_chips", 0));
    }

    @Test
    public void firstOfSeveralTimesLeavesTheLaterAlarmPending() throws Exception {
        NotifyObject push = new NotifyObject();
        push.title = "Free chips";
        push.content = "Your chips are ready";
        push.key = "daily_chips";
        push.sound = "push.wav";
        push.activityClass = MainActivity.class;
        // The two times lie one and two minutes ahead, in epoch milliseconds.
        push.times.add(System.currentTimeMillis() + 60000);
        push.times.add(System.currentTimeMillis() + 120000);
        NotificationUtil.addAlarm(act, push);
        // getNextScheduledAlarm removes the alarm it returns from the shadow's list, so the one
        // alarm left after firing is the later time.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void clearPushInfoCancelsAlarmsAndNotifications() throws Exception {
        TexasAndroidManager.addLocalPush(60, "a", "", "first", "k1", "push.wav");
        TexasAndroidManager.addLocalPush(120, "b", "", "second", "k2", "push.wav");
        // Each addLocalPush call sets one alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Firing one alarm posts one notification while the other alarm stays scheduled, so the
        // clear has both kinds to remove.
        assertEquals(1, shadowOf(notifications).size());

        TexasAndroidManager.clearPushInfo();
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).size());
    }
}
