/*
 * Turns incoming push messages into a single status-bar notification, and clears notifications.
 * showNotification checks the message carried in the intent extra and reports its text as unread
 * to the application object. Only when the app is not in the foreground does it build an intent
 * for MainActivity carrying title and text extras and pass it to notifyNotification.
 * notifyNotification reads those extras back and posts an ongoing notification.
 * clearAllNotification is what removes that notification, since it does not cancel itself on tap.
 */
package com.dalsabex.ivms.isp.androidpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.home.MainActivity;
import com.dalsabex.ivms.isp.igexin.PushMessage;
import com.hikvision.ivms.isp.R;
import com.videogo.util.Utils;

/**
 * 处理推送消息通知的类
 */
public class PushNotifier {

	/**
	 * 清除所有的通知
	 * 
	 * @param context context
	 */
	public static void clearAllNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	/**
	 * 通知通知消息
	 * 
	 * @param context context
	 * @param pushIntent 带消息内容的intent
	 */
	public static void notifyNotification(Context context, Intent pushIntent) {
		// A null intent posts nothing.
		if (pushIntent != null) {
			String title = pushIntent.getStringExtra("notify_msg_title");
			String text = pushIntent.getStringExtra("notify_msg_text");

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
			notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
			// The app-name title is replaced by the message title set further down.
			notificationBuilder.setContentTitle(context.getString(R.string.app_name));
			notificationBuilder.setOngoing(true);
			notificationBuilder.setAutoCancel(false);
			notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

			// Uptime in milliseconds, truncated to int, serves as the request code, so successive
			// messages get different PendingIntents rather than all sharing one.
			long now = SystemClock.uptimeMillis();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) now, pushIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentTitle(title);
			notificationBuilder.setContentText(text);
			notificationBuilder.setContentIntent(pendingIntent);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id is fixed at 0, so each new message replaces the notification already shown
			// instead of stacking beside it.
			notificationManager.notify(0, notificationBuilder.build());
		}
	}

	/**
	 * 显示收到的推送消息
	 * 
	 * @param context context
	 * @param pushIntent 推送消息
	 */
	public static void showNotification(Context context, Intent pushIntent) {
		// Without a selected city, push messages are dropped entirely and are not even counted as
		// unread.
		if (CityManager.getInstance().getCurrentCity() == null) {
			return;
		}

		PushMessage message = pushIntent.getParcelableExtra("notify_msg_data");
		if (message == null) {
			return;
		} else if (message.getContent() == null) {
			return;
		} else if (TextUtils.isEmpty(message.getContent().getText())) {
			return;
		}
		
		String title = message.getContent().getTitle();
		String text = message.getContent().getText();
		if (TextUtils.isEmpty(title)) {
			// Fallback title used when the message content has none; the text itself was already
			// required to be non-empty above.
			title = "新消息";
		}
		
		// The message is counted as unread whether or not a notification follows.
		ISPMobileApp.getIns().sendMsgUnRead(text);
		if (!Utils.isTopActivity(context)) {
			// 应用不在前台时，通过通知栏打开主界面
			Intent i = new Intent(context, MainActivity.class);
			i.putExtra("notify_msg_title", title);
			i.putExtra("notify_msg_text", text);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifyNotification(context, i);
		}
	}
}
