/*
 * Builds status bar notifications with the older Notification constructor and setLatestEventInfo.
 * One method posts a plain text notice with lights, and another posts a push-message notice with
 * sound, vibration and lights that opens a given Intent. A third builds a download notice with a
 * custom layout. The first two post at once through NotificationManager under the given id, so a
 * later call with the same id replaces the earlier notice.
 */
package com.telmerio.player.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.telmerio.player.R;

public class NotificationUtils {

	/**
	 * 显示通知栏
	 * 
	 * @param content
	 */
	public static void showNotification(Context mContext, String content,
			int notificationId) {
		// 1、创建一个通知
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 构造Notification对象
		Notification notification = new Notification(R.drawable.ic_launcher, content,
				System.currentTimeMillis());
		// 2、给这个通知设置各个参数
		// 加入到通知的flag参数中去
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 5000; // 闪光时间，毫秒

		Intent notificationIntent = new Intent();
		// Request code 0 with no flags, so later calls with an equal Intent get the same
		// PendingIntent back.
		PendingIntent contentItent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);
		String title = "";

		notification.setLatestEventInfo(mContext,title,content, contentItent);
		
		notificationManager.notify(notificationId, notification);
	}
	
	
	/**
     * 添加系统通知
     * @param context
     * @param msg 接收到的动态内容
     */
    public static void showGetuiNotification(Context context, String msg, int id, Intent i) {
        NotificationManager nm =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        //定义Notification对象
        Notification n = new Notification(R.drawable.ic_launcher, msg, System.currentTimeMillis());
        //指定手机收到通知时，手机的默认效果，可以加上声音、震动、呼吸灯等效果。
        n.defaults = Notification.DEFAULT_ALL;
        //设置通知在通知栏的标志位。
        //FLAG_AUTO_CANCEL表示点击此通知后，通知会自动取消；FLAG_ONGOING_EVENT表示此通知一直不会被取消，直至程序终止；FLAG_INSISTENT表示设置声音一直重复播放，直至用户对通知做出响应为止。
        n.flags = Notification.FLAG_AUTO_CANCEL;
        //点击通知后的动作
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // The PendingIntent was made with FLAG_CANCEL_CURRENT and request code 0. A new call
        // therefore cancels the earlier PendingIntent for a matching Intent, and older posted
        // notices holding it no longer open anything when tapped.
        n.setLatestEventInfo(context, "", msg, contentIntent);
        //发送通知
        nm.notify(id, n);
    }
	/**
	 * Only builds the notice with the notification_progress layout and returns it without posting
	 * it. The caller must pass it to NotificationManager.notify and update the RemoteViews itself.
	 */
	public static Notification showNotificationWithProgress(Context mContext,int notificationId) {
		Notification notification = new Notification(R.drawable.ic_launcher, "下载中...",
				System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_progress);
		// 指定个性化视图
		notification.contentView = contentView;
		return notification;
	}

	
}
