/*
 * Schedules and cancels wake-up broadcasts through AlarmManager and records alarm ids in the
 * "SHARE_PREFERENCE_NOTIFICATION" preferences that NotificationUtil also reads. setAlarmTimer
 * builds an action broadcast carrying the given extras and wraps it in a PendingIntent whose
 * request code is the alarm type. It picks the most exact alarm call the SDK level offers, then
 * stores the type both as the current maximum id and under the caller's key. cancelAlarmTimer
 * rebuilds the same action, package and request code so the system finds the matching
 * PendingIntent; extras play no part in that match.
 */
package com.welvozo.android.overseas.texas.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.Serializable;
import java.util.Map;

public class AlarmTimerUtil {

    /**
     * The type doubles as the PendingIntent request code and the stored alarm id, and cancelling
     * needs it again. triggerAtMillis goes straight to RTC_WAKEUP, so it is wall-clock epoch
     * milliseconds.
     */
    public static void setAlarmTimer(Context context, int type, long triggerAtMillis, final String action, Map<String, Serializable> params, String key) {
        try {
            Intent intent = new Intent();
            // From Android O on, the package makes the broadcast explicit to this app, and
            // cancelAlarmTimer sets the same package so both intents match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { intent.setPackage(context.getPackageName()); }
            intent.setAction(action);
            if (params != null) {
                for (String tmpKey : params.keySet()) {
                    intent.putExtra(tmpKey, params.get(tmpKey));
                }
            }
            // Because of FLAG_UPDATE_CURRENT, scheduling a type that already has a PendingIntent
            // with the same action replaces its extras and moves the existing alarm rather than
            // adding a second one.
            PendingIntent sender = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Lets the alarm fire on time even while the device is in Doze.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Between Lollipop and Marshmallow an alarm clock gives an exact wake-up; the same
                // sender also serves as the intent for showing the alarm.
                AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(triggerAtMillis, sender);
                alarmManager.setAlarmClock(info, sender);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
            }

            // 存储当前最大的闹钟ID，以及key对应的闹钟ID
            SharedPreferences shareReference = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = shareReference.edit();
            // The maximum is overwritten with this type whether or not it is larger, so it only
            // stays a maximum because addAlarm passes ids that keep rising.
            edit.putInt("KEY_MAX_ALARM_ID", type);
            edit.putInt(key, type);
            // commit writes synchronously, so the next getMaxAlarmId call already sees the new
            // value.
            edit.commit();
        }catch (Exception ex) {
            // If scheduling throws, the ids are not stored and the caller only sees a printed
            // stack trace.
            ex.printStackTrace();
        }
    }

    /**
     * 删除定时器消息
     */
    public static void cancelAlarmTimer(Context context, final String action, int type) {
        Intent intent = new Intent();
        // 与设置时的Intent保持一致，否则无法匹配到已设置的闹钟
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { intent.setPackage(context.getPackageName()); }
        intent.setAction(action);
        PendingIntent sender = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
