/*
 * Turns each start intent that carries a title or message into a notification that opens the app's
 * launcher activity when tapped. The icon comes from shared preferences written by
 * setNotificationIcon and falls back to the app icon; an empty title falls back to the app label.
 * Each notification gets the next id from a counter, so within one service instance later
 * notifications don't replace earlier ones.
 */
package com.welbeno.android.smb.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

/**
 * 应用的通知服务：每收到一条带 title/message 的 Intent，就在通知栏显示一条通知，点击打开应用。
 */
public class NotificationService extends Service {
	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";

	private static final String PREFS_NAME = "client_preferences";
	private static final String KEY_ICON = "NOTIFICATION_ICON";
	private static final String CHANNEL_ID = "smb_messages";

	private int notificationId = 0;

	static void setNotificationIcon(Context context, int iconId) {
		// commit writes synchronously, so the icon is stored before the service next reads it.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_ICON, iconId).commit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String title = intent.getStringExtra(EXTRA_TITLE);
			String message = intent.getStringExtra(EXTRA_MESSAGE);
			// A start with neither text, such as the plain start from ServiceManager, shows
			// nothing.
			if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)) {
				notify(title, message);
			}
		}
		// Not sticky: if the process is killed, the service isn't recreated until it is started
		// again.
		return START_NOT_STICKY;
	}

	private void notify(String title, String message) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		int icon = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt(KEY_ICON, getApplicationInfo().icon);
		if (TextUtils.isEmpty(title)) {
			title = getApplicationInfo().loadLabel(getPackageManager()).toString();
		}

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息通知",
					NotificationManager.IMPORTANCE_DEFAULT);
			// Android 8.0 and later need a channel; creating one that already exists leaves it
			// unchanged.
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(message)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());

		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// FLAG_IMMUTABLE is only defined from API 23, so the flag is added behind a
				// version check.
				piFlags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, piFlags));
		}

		// Ids start at 1, and the counter resets when a new service instance is created.
		notificationId++;
		Log.d(LOGTAG, "notify #" + notificationId + ": " + title);
		manager.notify(notificationId, builder.getNotification());
	}
}
