/*
 * Small voiceprint helpers: a first-use flag kept through SharedPreferencesUtils, and pixel-to-dip
 * conversion.
 */
package com.welbeno.android.smb.utils;

import android.content.Context;

/**
 * 声纹界面用到的小工具。
 */
public class SmbUtil {
	private static final String KEY_FIRST_USE = "smb_first_use";

	/** 是否第一次使用声纹功能 */
	public static boolean isSmbFirstUse(Context context) {
		// Unset, or stored with a non-Boolean type, the value falls back to the default true, so
		// the cast sees a Boolean.
		return (Boolean) SharedPreferencesUtils.getParam(context, KEY_FIRST_USE, true);
	}

	/** 记下已经用过声纹功能 */
	public static void setFirstUseFalse(Context context) {
		SharedPreferencesUtils.setParam(context, KEY_FIRST_USE, false);
	}

	/** 像素转 dip */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest whole number for positive values; 31 px at density 2
		// gives 15.5 + 0.5 and becomes 16.
		return (int) (pxValue / scale + 0.5f);
	}
}
