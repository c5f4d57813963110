/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which reports the phone's position. The
 * real SDK is not served on this machine's package registries, so this small version, written from
 * how the app calls it (ui/Gpsdw, ui/SMBVerifyActivity), takes its place: the request options.
 * Coordinates are reported as Android gives them, whatever the coordinate type; the POI list and
 * device direction are not produced, so those settings are accepted and do nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** GPS 和网络 */
		Hight_Accuracy,
		/** 只用网络，不开 GPS */
		Battery_Saving
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private int scanSpan = 0;
	private boolean needAddress = false;
	private boolean needLocationDescribe = false;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public LocationMode getLocationMode() {
		return locationMode;
	}

	public void setCoorType(String coorType) {
	}

	/** 定位间隔，毫秒；小于 1000 只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	/** "all" 表示要地址 */
	public void setAddrType(String addrType) {
		needAddress = "all".equals(addrType);
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	public void setIsNeedLocationDescribe(boolean need) {
		needLocationDescribe = need;
	}

	public boolean isNeedLocationDescribe() {
		return needLocationDescribe;
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}
}
