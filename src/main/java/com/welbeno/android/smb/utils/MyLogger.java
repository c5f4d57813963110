/*
 * Writes debug lines under a tag taken from the calling class. xLog reads the stack on each call
 * and returns a new logger, and d passes the text to Log.d.
 */
package com.welbeno.android.smb.utils;

import android.util.Log;

/**
 * 调试日志：xLog() 取调用它的类名作为 tag，d() 写到 Log.d。
 */
public class MyLogger {
	private final String tag;

	private MyLogger(String tag) {
		this.tag = tag;
	}

	/**
	 * 以调用者的类名（不含包名）为 tag 创建日志对象。
	 */
	public static MyLogger xLog() {
		String tag = "MyLogger";
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length > 1) {
			// Index 0 is xLog itself and index 1 is its caller. lastIndexOf gives -1 for a class
			// without a package, so substring(0) keeps the whole name.
			String cls = stack[1].getClassName();
			tag = cls.substring(cls.lastIndexOf('.') + 1);
		}
		return new MyLogger(tag);
	}

	public void d(String msg) {
		// String.valueOf turns a null message into "null".
		Log.d(tag, String.valueOf(msg));
	}
}
