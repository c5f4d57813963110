/*
 * Thin starter for NotificationService: it stores the notification icon and starts the service
 * with an intent that carries no text.
 */
package com.welbeno.android.smb.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 启动应用的通知服务 NotificationService，并告诉它通知用的图标。
 */
public class ServiceManager {
	private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

	private final Context context;

	public ServiceManager(Context context) {
		// Keeping the application context means the manager doesn't hold on to an Activity passed
		// in.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 通知栏图标，保存下来供服务使用 */
	public void setNotificationIcon(int iconId) {
		NotificationService.setNotificationIcon(context, iconId);
	}

	public void startService() {
		try {
			context.startService(new Intent(context, NotificationService.class));
		} catch (IllegalStateException e) {
			// Android 8.0 起应用在后台时不能启动服务；下次在前台启动时再开
			Log.w(LOGTAG, "startService not allowed now: " + e.getMessage());
		}
	}
}
