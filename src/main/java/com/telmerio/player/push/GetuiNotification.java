/*
 * Posts a system notification for a push message, using the app's own icon and the title as ticker
 * and heading. Tapping the notification starts SplashActivity in a new task and dismisses it,
 * because auto-cancel is set. Every message uses the same fixed id, so a new message replaces the
 * one already shown instead of adding another.
 */
package com.telmerio.player.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.telmerio.player.activity.SplashActivity;

public class GetuiNotification {
    
    /**
     * Used both as the notification id and as the PendingIntent request code.
     */
    private static final int notification_id = 1000;
    
    protected static void notifyNewMessage(Context context, String title, String content, String payload) {
        // 1.getSystemService
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 2.new Noti 兼容 版本2.1
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        
        // 3.setContentIntent
        mBuilder.setTicker(title).setContentTitle(title).setContentText(content);

        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, notification_id, intent,
                        PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(pendingIntent);

        // 4.build，notificationManager 的notify
        Notification notification = mBuilder.build();
        notificationManager.notify(notification_id, notification);
    }
    
}
