/*
 * A TextView subclass that adds no behaviour. Its three constructors pass straight to TextView, so
 * it can be created in code or inflated from XML, with or without a default style.
 */
package com.welbeno.android.smb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示待朗读数字串的TextView（声纹预留/报到界面的 tv_number）。
 */
public class LRCTextView extends TextView {

	public LRCTextView(Context context) {
		super(context);
	}

	public LRCTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LRCTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
