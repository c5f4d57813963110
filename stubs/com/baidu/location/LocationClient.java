/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which reports the phone's position. The
 * real SDK is not served on this machine's package registries, so this small version, written from
 * how the app calls it (ui/LocationService), takes its place: it reads the newest last-known fix
 * of Android's GPS, network and passive providers (Robolectric's ShadowLocationManager lets a test
 * set them), looks the address up with Geocoder when asked, and hands a BDLocation to the
 * listeners on the main thread: once, or every scanSpan ms (>= 1000) until stop(). With no
 * location permission or no fix the result is TypeServerError (167).
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers each start() with the newest last-known fix among Android's GPS, network and passive
 * providers, reverse-geocoded when the option asks, and posts it to every registered listener on
 * the main looper once, or again every scanSpan ms while started. Unlike Baidu's SDK, this stub
 * works out no position of its own. The provider updates it requests only keep those last-known
 * fixes fresh, so a result can be an old fix. Latitude and longitude are passed on as Android
 * reports them, not converted to the type given to setCoorType.
 */
public class LocationClient {
	private static final String TAG = "LocationClient";
	private static final String[] PROVIDERS = {
			LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/** 让系统在定位期间更新最后位置；结果仍由 tick 读取 */
	private final LocationListener keepFresh = new LocationListener() {
		public void onLocationChanged(Location location) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started) {
				if (option.getScanSpan() >= 1000) {
					handler.postDelayed(this, option.getScanSpan());
				} else {
					stop();
				}
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager lm = locationManager();
		if (lm != null && hasPermission()) {
			List<String> wanted = new ArrayList<String>();
			wanted.add(LocationManager.NETWORK_PROVIDER);
			if (option.getLocationMode() == LocationClientOption.LocationMode.Hight_Accuracy) {
				wanted.add(LocationManager.GPS_PROVIDER);
			}
			for (String p : wanted) {
				try {
					if (lm.isProviderEnabled(p)) {
						lm.requestLocationUpdates(p, Math.max(option.getScanSpan(), 1000), 0, keepFresh,
								Looper.getMainLooper());
					}
				} catch (RuntimeException e) {
					Log.w(TAG, "no updates from " + p + ": " + e);
				}
			}
		}
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
		LocationManager lm = locationManager();
		if (lm != null) {
			try {
				lm.removeUpdates(keepFresh);
			} catch (RuntimeException e) {
				Log.w(TAG, "removeUpdates: " + e);
			}
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private boolean hasPermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/** 取各来源里最新的一个位置；没有权限或没有位置时为 167 */
	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager lm = locationManager();
		if (lm == null || !hasPermission()) {
			return result;
		}
		Location best = null;
		for (String p : PROVIDERS) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "no last location from " + p + ": " + e);
			}
		}
		if (best == null) {
			return result;
		}
		result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		result.latitude = best.getLatitude();
		result.longitude = best.getLongitude();
		result.radius = best.getAccuracy();
		if (option.isNeedAddress() || option.isNeedLocationDescribe()) {
			fillAddress(result);
		}
		return result;
	}

	private void fillAddress(BDLocation result) {
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			List<Address> found = new Geocoder(context, Locale.getDefault())
					.getFromLocation(result.latitude, result.longitude, 1);
			if (found == null || found.isEmpty()) {
				return;
			}
			Address a = found.get(0);
			if (option.isNeedAddress()) {
				result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				result.city = a.getLocality();
				result.district = a.getSubLocality();
				result.street = a.getThoroughfare();
			}
			if (option.isNeedLocationDescribe() && a.getFeatureName() != null) {
				result.locationDescribe = "在" + a.getFeatureName() + "附近";
			}
		} catch (Exception e) {
			Log.w(TAG, "geocoder: " + e);
		}
	}
}
