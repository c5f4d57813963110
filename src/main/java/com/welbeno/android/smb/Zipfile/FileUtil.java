/*
 * Two helpers for file locations: the app's storage directory and the file name taken from a
 * download address.
 */
package com.welbeno.android.smb.Zipfile;

import android.content.Context;

import java.io.File;

public class FileUtil {

	/**
	 * 应用在外部存储上的目录（不存在就创建），返回其路径；外部存储不可用时用应用内部的 files 目录。
	 */
	public static String setMkdir(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists() && !dir.mkdirs()) {
			android.util.Log.w("FileUtil", "mkdirs failed: " + dir);
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 下载地址的最后一段作为文件名（去掉 ? 之后的参数）。
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		// Example: a/b/app.apk?v=2 gives app.apk. With no slash the whole string is kept, and a
		// trailing slash gives an empty name.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
