/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi). The real SDK is not served on this machine's
 * package registries, so this small version, written from what SMBApplication and MapSearch need,
 * takes its place: SDK set-up. The stand-in map needs no key, network or native library, so there is
 * nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
