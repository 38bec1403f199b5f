/*
 * Turns an alarm broadcast back into its NotifyObject by deserializing the KEY_NOTIFY bytes, then
 * hands it to NotificationUtil to show.
 */
package com.welvozo.android.overseas.texas.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Receives the TIMER_ACTION alarms that AlarmTimerUtil sets and shows their notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!"TIMER_ACTION".equals(intent.getAction())) return;
        try {
            NotifyObject obj = NotifyObject.from(intent.getByteArrayExtra("KEY_NOTIFY"));
            NotificationUtil.notifyByAlarmByReceiver(context, obj);
        } catch (IOException | ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
