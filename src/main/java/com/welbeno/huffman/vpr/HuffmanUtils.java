package com.welbeno.huffman.vpr;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 准备模型声纹压缩环境：建好压缩目录 <外部存储>/JNI/com.welbeno.config，把 assets 里同名目录的字典
 * （如有）拷进去，再初始化压缩库。压缩库（ModelVoiceUtils 的 native 部分）没有随应用提供时跳过初始化，
 * 录音界面照常使用。
 */
public class HuffmanUtils {
	private static final String TAG = HuffmanUtils.class.getName();
	private static final String CONFIG_DIR = "com.welbeno.config";

	/** native 库不可用时记下，之后不再尝试 */
	private static boolean nativeMissing = false;

	public static void InitConfig(Context context) {
		File dir = new File(Util.absolutePath(CONFIG_DIR));
		if (!dir.exists() && !dir.mkdirs()) {
			Log.w(TAG, "无法创建压缩目录 " + dir);
			return;
		}
		copyAssets(context, dir);
		if (ModelVoiceUtils.isInit || nativeMissing) {
			return;
		}
		try {
			ModelVoiceUtils.CompressionInit(dir.getAbsolutePath());
		} catch (UnsatisfiedLinkError e) {
			nativeMissing = true;
			Log.w(TAG, "压缩库未加载，跳过模型声纹压缩初始化: " + e.getMessage());
		}
	}

	/** 把 assets/com.welbeno.config 下的文件拷到压缩目录（已有的不覆盖） */
	private static void copyAssets(Context context, File dir) {
		AssetManager assets = context.getAssets();
		String[] names;
		try {
			names = assets.list(CONFIG_DIR);
		} catch (IOException e) {
			return;
		}
		if (names == null) {
			return;
		}
		byte[] buffer = new byte[8192];
		for (String name : names) {
			File target = new File(dir, name);
			if (target.exists()) {
				continue;
			}
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assets.open(CONFIG_DIR + "/" + name);
				out = new FileOutputStream(target);
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				Log.w(TAG, "拷贝 " + name + " 失败: " + e.getMessage());
				target.delete();
			} finally {
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
