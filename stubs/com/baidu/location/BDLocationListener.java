/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which reports the phone's position. The
 * real SDK is not served on this machine's package registries, so this small version, written from
 * how the app calls it (ui/Gpsdw, ui/SMBVerifyActivity), takes its place: the result listener.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** 每次定位的结果，在主线程回调 */
	void onReceiveLocation(BDLocation location);

	/** 热点连接状态；这个替身不检测热点，从不回调 */
	void onConnectHotSpotMessage(String s, int i);
}
