/*
 * Shows each incoming push message as a notification that opens SplashActivity. onMessageReceived
 * takes title, body and sound from the notification payload when it has a body, otherwise title
 * and body from the data map's "title" and "body" keys, and hands them to sendNotification. That
 * method builds the notification and, on Android 8 and newer, creates its high-importance channel
 * before posting. Token refreshes are only logged.
 */
package com.calriza.callsup.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calriza.callsup.R;
import com.calriza.callsup.ui.activity.SplashActivity;
import com.calriza.callsup.utils.LogUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String PUSH_CHANNEL_ID = "push_channel_id";

    @Override
    public void onNewToken(String token) {
        // Only logs the refresh; the token value itself is not used.
        LogUtils.d("------------------------Refreshed token------------------------");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        super.onMessageReceived(remoteMessage);
        LogUtils.e("收到推送 From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogUtils.e("收到推送 Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogUtils.e("收到通知 Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        LogUtils.e("------------onMessageReceived------------------");
        // A notification payload with a body wins; a data-only message, or a notification without
        // a body, falls back to the data map, where a missing key gives a null title or body.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            //通知栏显示
            sendNotification(getApplicationContext(),
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getNotification().getSound());
        } else {
            sendNotification(getApplicationContext(),
                    remoteMessage.getData().get("title"),
                    remoteMessage.getData().get("body"),
                    remoteMessage.getNotification() != null ? remoteMessage.getNotification().getSound() : null);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
    }

    private void sendNotification(Context context,
                                  String title,
                                  String body,
                                  String sound) {
        // 创建通知管理类
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 声明一个意图
        Intent intent = new Intent(this, SplashActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse the same PendingIntent;
        // the intent has no extras, so each tap just starts SplashActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 没有声音时不设置铃声
        Uri soundUri = sound != null ? Uri.parse(sound) : null;
        // 创建消息对象（使用工具类，兼容android版本）
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), PUSH_CHANNEL_ID)
                .setTicker(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(body)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setDefaults(0)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setChannelId(PUSH_CHANNEL_ID)
                .setLights(Color.BLUE, 1, 1);

        //android8.0或android8.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Created on every push; Android keeps an existing channel's importance and sound, so
            // once the first push creates it, later sounds do not change the channel.
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);

        }

        if (notificationManager != null) {
            // The fixed id 0 makes each new push replace the previous notification instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
