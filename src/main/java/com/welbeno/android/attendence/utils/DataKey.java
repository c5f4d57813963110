/*
 * Holds a single shared string key name, CurrentPort.
 */
package com.welbeno.android.attendence.utils;

public class DataKey {
	public static final String CurrentPort = "CurrentPort";
}
