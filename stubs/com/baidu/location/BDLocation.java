/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which reports the phone's position. The
 * real SDK is not served on this machine's package registries, so this small version, written from
 * how the app calls it (ui/Gpsdw, ui/SMBVerifyActivity), takes its place: one location result.
 * LocationClient fills it from Android's LocationManager and Geocoder.
 */
package com.baidu.location;

public class BDLocation {
	/** GPS 定位结果 */
	public static final int TypeGpsLocation = 61;
	/** 无法定位（Gpsdw 按网络异常提示） */
	public static final int TypeCriteriaException = 62;
	/** 网络异常 */
	public static final int TypeNetWorkException = 63;
	/** 网络（或其他来源）定位结果 */
	public static final int TypeNetWorkLocation = 161;
	/** 定位失败：没有定位权限或没有位置 */
	public static final int TypeServerError = 167;

	int locType = TypeServerError;
	double latitude;
	double longitude;
	float radius;
	String addrStr;
	String city;
	String district;
	String street;
	String locationDescribe;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径，米 */
	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	/** 位置描述，如“在某某附近”；没要求或不知道时为 null */
	public String getLocationDescribe() {
		return locationDescribe;
	}
}
