/*
 * Gets one location fix from the Baidu location service and posts it, with a verification serial
 * number, to the userverifypos endpoint. A caller sets verifysn and calls onStart with a
 * LocationService, which registers the listener and starts scanning every second. The caller then
 * runs this object as a Runnable; run blocks with sleeps, so it belongs on a background thread.
 * The listener fills gpsmap under its own lock, and run waits for a longitude and then sends the
 * map.
 */
package com.welbeno.android.smb.ui;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.attendence.utils.DataUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Gpsdw extends VoiceBaseActivity implements Runnable {
	/**
	 * Written by the listener and read by run; the keys lontitude, latitude, radius, city,
	 * district, street, addr and locationdes, plus verifysn, are passed to DataUtils.getDataByPost
	 * as the request parameters.
	 */
	private Map<String, String> gpsmap = new HashMap<String, String>();
	private LocationService locationService;
	private LocationClientOption option;
	/**
	 * Must be set before run sends, since it is copied into gpsmap only at send time.
	 */
	private String verifysn = "";

	public void setVerifysn(String verifysnstring) {
		verifysn = verifysnstring;
	}

	public String getVerifysn() {
		return verifysn;
	}

	@Override
	public void onCancel(DialogInterface arg0) {

	}

	@Override
	protected void onButtonUpDo() {

	}

	@Override
	protected void getVolumeDo() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	/**
	 * An overload taking the service, not the Activity lifecycle onStart; it must run before run,
	 * which stops and unregisters through locationService.
	 */
	protected void onStart(LocationService locationserver) {
		locationService = locationserver;
		/***
		 * 注册位置监听器
		 */
		locationService.registerListener(mListener);
		// A fresh option is applied before start: high accuracy, bd09ll coordinates, a 1000 ms
		// scan interval, and address, POI, description and direction data.
		option = new LocationClientOption();
		/***
		 * 设置定位模式为高精度模式
		 */
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		/***
		 * 设置返回结果类型
		 */
		option.setCoorType("bd09ll");
		/***
		 * 设置发起定位请求的间隔时间
		 */
		option.setScanSpan(1000);
		/***
		 * 需要返回地址
		 */
		option.setIsNeedAddress(true);
		/***
		 * 需要返回 用户自己位置周边的 poi列表
		 */
		option.setIsNeedLocationPoiList(true);
		/***
		 * 定位含义描述信息
		 */
		option.setIsNeedLocationDescribe(true);
		/***
		 * 需要返回设备方向
		 */
		option.setNeedDeviceDirect(true);
		/***
		 * 设置 LocationClientOption
		 */
		locationService.setLocationOption(option);
		/***
		 * 开始
		 */
		locationService.start();
	}
	@Override
	public void run() {
		/***
		 * 最多等待60秒获取定位结果，获取后上传位置信息
		 */
		int waitedSeconds = 0;
		// Polls once per second, 60 times, about 60 seconds in all. It uploads once a non-blank
		// longitude appears; the upload callbacks stop the location service. On timeout nothing is
		// sent and the location service is stopped after the loop.
		while (waitedSeconds < 60) {
			if (gpsmap.get("lontitude") != null
					&& !gpsmap.get("lontitude").trim().equals("")) {
				try {
					Request request;
					// mListener 每次回调都持有自己的锁写完整个 gpsmap，这里持同一把锁读写，取到一次完整的定位
					synchronized (mListener) {
						gpsmap.put("verifysn", verifysn);
						request = DataUtils.getDataByPost(
								Constant.HttpCode.INITJOIN_URL_TEST
										+ "/jsap/userverifypos", gpsmap);
					}
					DataUtils dataUtils = DataUtils.getInstance();
					// The call is enqueued, so run returns right after the break without waiting
					// for the reply; on this path the callbacks stop the service but the listener
					// is not unregistered.
					Call call = dataUtils.mOkHttpClient.newCall(request);
					call.enqueue(new Callback() {

						@Override
						public void onFailure(Request arg0, IOException e) {
							Log.e(("-----------调用失败" + e), "返回信息" + e);
							locationService.stop();
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String string = response.body().string();
							Log.e(("-----------上传地理位置成功" + string), "");
							locationService.stop();
						}
					});
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				// Breaks after one send attempt, even when building the request threw, so each run
				// uploads at most once.
				break;
			} else {
				SystemClock.sleep(1000);
				waitedSeconds++;
			}

		}
		// Reaches 60 only when the loop timed out, because waitedSeconds never increments on the
		// send path.
		if (waitedSeconds == 60) {
			locationService.stop();
			locationService.unregisterListener(mListener);
		}

	}



	/**
	 * A synchronized method on the listener object, the same lock run takes, so run never reads a
	 * half-written fix. Fixes that are not server, network or criteria errors overwrite the
	 * fields; those three errors raise a toast on the top activity and leave earlier values in
	 * place.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public synchronized void onReceiveLocation(BDLocation location) {
			if (location != null && location.getLocType() != BDLocation.TypeServerError
					&& location.getLocType() != BDLocation.TypeNetWorkException && location.getLocType() != BDLocation.TypeCriteriaException) {
				// Coordinates are stored as decimal text, e.g. 116.404 becomes "116.404", so any
				// accepted fix gives the non-blank longitude that run waits for.
				String temtplong = String.valueOf(location.getLongitude());
				if (temtplong != null) {
					gpsmap.put("lontitude", temtplong);
				} else {
					gpsmap.put("lontitude", "");
				}
				String templat = String.valueOf(location.getLatitude());
				if (templat != null) {
					gpsmap.put("latitude", templat);
				} else {
					gpsmap.put("latitude", "");
				}

				String tempradius = String.valueOf(location.getRadius());
				if (templat != null) {
					gpsmap.put("radius", tempradius);
				} else {
					gpsmap.put("radius", "");
				}
				// Address parts absent from the fix are stored as empty strings, so every key is
				// present once a fix is accepted.
				String tempcity = location.getCity();
				if (tempcity != null) {
					gpsmap.put("city", tempcity);
				} else {
					gpsmap.put("city", "");
				}
				String tempdistrict = location.getDistrict();
				if (tempdistrict != null) {
					gpsmap.put("district", tempdistrict);
				} else {
					gpsmap.put("district", "");
				}
				String tempstreet = location.getStreet();
				if (tempstreet != null) {
					gpsmap.put("street", tempstreet);
				} else {
					gpsmap.put("street", "");
				}
				String tempaddress = location.getAddrStr();
				if (tempaddress != null) {
					gpsmap.put("addr", tempaddress);
				} else {
					gpsmap.put("addr", "");
				}
				String tempaddrDesc = location.getLocationDescribe();
				if (tempaddrDesc != null) {
					gpsmap.put("locationdes", tempaddrDesc);
				} else {
					gpsmap.put("locationdes", "");
				}
			} else if (location != null) {
				if (location.getLocType() == BDLocation.TypeServerError) {
					showToast(LocalActivityMgr.getInstance().getTopActivity(),
							"定位失败,请您检查是否禁用获取位置信息权限，尝试重新报到");
				} else if (location.getLocType() == BDLocation.TypeNetWorkException
						|| location.getLocType() == BDLocation.TypeCriteriaException) {
					showToast(LocalActivityMgr.getInstance().getTopActivity(),
							"定位失败,网络异常,请确认当前测试手机网络是否通畅，尝试重新报到");
				}
			}

		}

		// Hotspot notifications are ignored.
		public void onConnectHotSpotMessage(String s, int i) {
		}
	};

	@Override
	protected void saveFile() {

	}
}
