/*
 * Turns NotifyObject entries into scheduled local notifications and shows them when their alarms
 * fire. addAlarm gives each positive trigger time the next alarm id after the stored maximum and
 * passes the object, converted with NotifyObject.to, as an extra through AlarmTimerUtil.
 * notifyByAlarmByReceiver takes a fired object and posts a notification built for the SDK level.
 * It then reports to Unity and drops the key's stored alarm if it was the one that fired. All
 * methods share the "SHARE_PREFERENCE_NOTIFICATION" preferences, which hold "KEY_MAX_ALARM_ID" and
 * one alarm id for each notification key.
 */
package com.welvozo.android.overseas.texas.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;
import com.welvozo.android.overseas.texas.R;
import com.welvozo.android.overseas.texas.Util.LogUtil;
import com.welvozo.android.overseas.texas.common.JavaToUnity;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtil {
    // 本地通知
    private static final String TAG = "NotificationUtil";
    /**
     * Passed to JavaToUnity.clickNoticeID each time a notification is posted.
     */
    private static final String LocalNotifiEventId = "10061";

    /**
     * 获取最大闹钟ID
     */
    public static Integer getMaxAlarmId(Context context) {
        SharedPreferences shareReference = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored, so after a fresh install or a full clear the first
        // alarm id is 1.
        return shareReference.getInt("KEY_MAX_ALARM_ID", 0);
    }

    /**
     * 根据消息通知队列安装消息通知
     */
    public static void notifyByAlarm(Context context, Map<Integer, NotifyObject> notifyObjects) {
        for (Integer id: notifyObjects.keySet()) {
            if (!notifyObjects.containsKey(id)) break;
            NotifyObject obj = notifyObjects.get(id);
            // A null entry ends the loop with break, so entries after it in the map's iteration
            // order are not scheduled.
            if (obj == null) break;
            // 设置下次启动时间
            addAlarm(context, obj);
        }
    }

    /**
     * 添加同一个内容定时推送闹铃
     */
    public static void addAlarm(Context context, NotifyObject notifyObject) {
        // Read once and incremented locally; setAlarmTimer stores each id as the new maximum, so
        // the next call carries on from the last id. For example, with a stored maximum of 3 and
        // times [t1, 0, t2], t1 gets id 4, 0 is skipped, t2 gets id 5, and the stored maximum ends
        // at 5.
        int maxAlarmId = NotificationUtil.getMaxAlarmId(context);
        // An empty times list falls back to firstTime, and a firstTime of 0 or less schedules
        // nothing.
        if (notifyObject.times.size() <= 0) {
            // 设置下次启动时间
            if (notifyObject.firstTime > 0) {
                maxAlarmId++;
                try {
                    // The id is set before conversion so that the copy carried in the alarm holds
                    // its own id; afterwards notifyObject.type keeps the last id assigned.
                    notifyObject.type = maxAlarmId;
                    Map<String, Serializable> params = new HashMap<String, Serializable>();
                    params.put("KEY_NOTIFY_ID", notifyObject.type);
                    params.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
                    AlarmTimerUtil.setAlarmTimer(context, notifyObject.type, notifyObject.firstTime, "TIMER_ACTION",
                            params, notifyObject.key);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // 设置多条推送消息，一条提示创建多条推送
            for (long time: notifyObject.times) {
                if (time <= 0) continue;
                maxAlarmId++;
                try {
                    notifyObject.type = maxAlarmId;
                    Map<String, Serializable> params = new HashMap<String, Serializable>();
                    params.put("KEY_NOTIFY_ID", notifyObject.type);
                    params.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
                    // Each call overwrites the key's stored id, so the key ends up pointing only
                    // at its last alarm. With ids 4 and 5 the key stores 5: when 4 fires nothing
                    // is cleared, and when 5 fires the key is cleared.
                    AlarmTimerUtil.setAlarmTimer(context, notifyObject.type, time, "TIMER_ACTION", params, notifyObject.key);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据消息通知弹出用户通知
     */
    public static void notifyByAlarmByReceiver(Context context, NotifyObject notifyObject) {
        if (context == null || notifyObject == null) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notifyObject.type is the alarm id given at scheduling, so each fired alarm posts under
        // its own notification id and does not replace the others.
        notifyMsg(context, notifyObject, notifyObject.type, System.currentTimeMillis(), notificationManager);
    }

    /**
     * 弹出推送消息通知
     */
    private static void notifyMsg(Context context, NotifyObject notifyObject, int notifyId, long currentTime,
                                  NotificationManager notificationManager) {

        LogUtil.d("notifyMsg","消息通知:" + notifyObject.content);

        if (context == null || notifyObject == null) return;
        if (notificationManager == null) notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (currentTime <= 0) return;
        Notification notification = null;
        //构建点击事件
        Intent intent = new Intent(context, notifyObject.activityClass);
        if (notifyObject.param != null && notifyObject.param.trim().length() > 0) {
            intent.putExtra("param", notifyObject.param);
        }
        intent.putExtra("startByPush", notifyObject.key);
        String text = notifyObject.content;
        // Every notification uses request code 1 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent, and posting a new one replaces the param and startByPush extras that a
        // tap on an older one delivers.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 初始化通知渠道
            NotificationChannel channel;
            // The channel id is fixed, and once a channel exists the system keeps its original
            // sound and vibration settings, so later sound values here do not change it.
            String CHANNEL_ID = "my_channel_01";
            CharSequence name = "notice";
            String description = "just show notice";
            // 通知重要程度
            int importance = NotificationManager.IMPORTANCE_LOW;
            channel = new NotificationChannel(CHANNEL_ID, name, importance);
            // 配置通知渠道的属性
            channel.setDescription(description);
            // 设置通知出现时的闪光
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            // 设置通知出现时的震动
            channel.enableVibration(true);

            channel.setSound(Uri.parse(notifyObject.sound), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            // The pattern alternates off and on durations in milliseconds: wait 100, vibrate 200,
            // wait 300, and so on.
            long[] vibrate = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            channel.setVibrationPattern(vibrate);

            notificationManager.createNotificationChannel(channel);
            int app_icon_id = R.mipmap.app_icon;
            Notification.Builder mBuilder = new Notification.Builder(context, CHANNEL_ID);
            mBuilder.setAutoCancel(true)//设置点击后自动消失
                    .setContentIntent(pendingIntent)//点击通知后执行的PendingIntent
                    .setContentTitle(notifyObject.title)//设置标题
                    .setContentText(text)//设置内容
                    .setOngoing(false)//不常驻，可以清除
                    .setSmallIcon(R.drawable.pw)//设置通知小图标
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), app_icon_id))//设置通知大图标
                    .setWhen(System.currentTimeMillis());
            if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                mBuilder.setSubText(notifyObject.subText);
            }
            notification = mBuilder.build();
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // From Marshmallow to before Android O the compat builder is used without a channel or
            // large icon, and a fixed sound URI takes the place of notifyObject.sound.
            NotificationCompat.Builder mCompatBuilder = new NotificationCompat.Builder(context);
            mCompatBuilder
                    .setContentTitle(notifyObject.title)//设置标题
                    .setContentText(text)//设置内容
                    .setSmallIcon(R.drawable.pw)//设置通知小图标
                    .setContentIntent(pendingIntent)//点击通知后执行的PendingIntent
                    .setAutoCancel(true)//设置点击后自动消失
                    .setOngoing(false)//不常驻，可以清除
                    .setWhen(System.currentTimeMillis());
            if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                mCompatBuilder.setSubText(notifyObject.subText);
            }
            mCompatBuilder.setSound(Uri.parse("texas_push-98452304.wav"));
            notification = mCompatBuilder.build();
        } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Below Jelly Bean no branch runs, so notification stays null and nothing is posted,
            // but the key check and the Unity message below still happen.
            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(true)//设置点击后自动消失
                    .setContentIntent(pendingIntent)//点击通知后执行的PendingIntent
                    .setContentTitle(notifyObject.title)//设置标题
                    .setContentText(text)//设置内容
                    .setOngoing(false)//不常驻，可以清除
                    .setSmallIcon(R.drawable.pw)//设置通知小图标
                    .setWhen(System.currentTimeMillis());
            if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                builder.setSubText(notifyObject.subText);
            }
            builder.setSound(Uri.parse("texas_push-98452304.wav"));
            notification = builder.build();
        }
        if (notification != null) {
            String[] items = {"popLocalNotification"};
            // Unity is told about the notification before it is posted.
            JavaToUnity.clickNoticeID(LocalNotifiEventId);
            notificationManager.notify(notifyId, notification);
        }
        // When the key maps to the alarm that has just fired, its pending timer and stored
        // mapping are dropped; a later alarm under the same key stays.
        if (context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE).getInt(notifyObject.key, 0) == notifyId) {
            clearLocalNotificationByKey(context, notifyObject.key);
        }

        // Sent each time the early guards pass, even when no notification was built.
        UnityPlayer.UnitySendMessage("Launcher","triggerLocalNotice", notifyObject.key);
    }

    /**
     * Removes every shown notification, cancels each alarm id tracked under a key, and empties the
     * preferences, so the next alarm id starts again at 1.
     */
    public static void clearAllNotifyMsg(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();//删除通知栏上所有的通知
            SharedPreferences prefs = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
            // The maximum is removed first so that the values left in the loop below are only
            // per-key alarm ids, each cast to Integer. A value of any other type throws there, the
            // catch ends the method, and the final clear does not run.
            prefs.edit().remove("KEY_MAX_ALARM_ID").commit();//清除最大闹钟ID

            //删除计时器
            for (Object obj: prefs.getAll().values()) {
                Integer noticeType = (Integer)obj;
                AlarmTimerUtil.cancelAlarmTimer(context, "TIMER_ACTION", noticeType);
            }
            prefs.edit().clear().commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 清除动态创建的消息
     */
    public static void clearLocalNotificationByKey(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
        // A key with no stored id yields 0, which no scheduled alarm uses because ids start at 1.
        int alarmId = prefs.getInt(key, 0);
        AlarmTimerUtil.cancelAlarmTimer(context, "TIMER_ACTION", alarmId);
        // The stored maximum is left alone, so ids given after this keep rising instead of reusing
        // freed ones.
        prefs.edit().remove(key).commit();
    }
}
