/*
 * Thin synchronized wrapper over one LocationClient. start and stop do nothing when the client is
 * already in that state.
 */
package com.welbeno.android.smb.ui;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包一层百度 LocationClient，供报到页面取位置
 */
public class LocationService {
	private final LocationClient client;

	public LocationService(Context context) {
		// The application context keeps a caller's Activity from being held by the client.
		client = new LocationClient(context.getApplicationContext());
	}

	/**
	 * 设置定位参数；正在定位时先停下，参数在下次 start() 时生效
	 */
	public synchronized void setLocationOption(LocationClientOption option) {
		if (option == null) {
			// A null option is ignored and the current one stays in effect.
			return;
		}
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
	}

	public synchronized void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public synchronized void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public synchronized void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public synchronized void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
