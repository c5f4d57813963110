package com.welbeno.android.smb.utils;

import android.view.ViewGroup;

/**
 * 常用的布局参数。
 */
public class MbsUiLayoutParam {
	/** 宽高都充满父布局 */
	public static final ViewGroup.LayoutParams VG_LP_FF = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
}
