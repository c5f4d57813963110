/*
 * InitConfig makes sure the compression directory exists, then calls
 * ModelVoiceUtils.CompressionInit. It skips the call when ModelVoiceUtils.isInit is set or when an
 * earlier call found the native library missing.
 */
package com.welbeno.huffman.vpr;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 准备模型声纹压缩环境：建好压缩目录 <外部存储>/JNI/com.welbeno.config，再初始化压缩库。压缩库（ModelVoiceUtils 的 native 部分）没有随应用提供时跳过初始化，
 * 录音界面照常使用。
 */
public class HuffmanUtils {
	private static final String TAG = HuffmanUtils.class.getName();
	private static final String CONFIG_DIR = "com.welbeno.config";

	/** native 库不可用时记下，之后不再尝试 */
	private static boolean nativeMissing = false;

	public static void InitConfig(Context context) {
		File dir = new File(Util.absolutePath(CONFIG_DIR));
		// If the directory neither exists nor can be made, the method returns before any
		// compression setup.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.w(TAG, "无法创建压缩目录 " + dir);
			return;
		}
		// This check comes after the directory step, so the directory is checked on every call,
		// even when the library is already set up.
		if (ModelVoiceUtils.isInit || nativeMissing) {
			return;
		}
		try {
			ModelVoiceUtils.CompressionInit(dir.getAbsolutePath());
		} catch (UnsatisfiedLinkError e) {
			// UnsatisfiedLinkError is an Error, not an Exception. Remembering it here stops later
			// calls from trying the native call again.
			nativeMissing = true;
			Log.w(TAG, "压缩库未加载，跳过模型声纹压缩初始化: " + e.getMessage());
		}
	}
}
