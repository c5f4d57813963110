/*
 * Wraps android.util.Log with one fixed tag: plain messages go to info, and messages with an
 * exception go to error.
 */
package com.welbeno.android.attendence.utils;

import android.util.Log;

/**
 * 网络请求类用的日志，每条带上构造时给的 tag。
 */
public class Loger {
	private final String tag;

	public Loger(String tag) {
		this.tag = tag;
	}

	public void output(String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.i(tag, String.valueOf(msg));
	}

	public void output(String msg, Exception e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
