/*
 * Decodes a raw image resource at two bytes per pixel, returning null when the resource can't be
 * opened or decoded.
 */
package com.welbeno.android.smb.Zipfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class CcbUtils {

	/**
	 * 以省内存的方式（RGB_565）读取图片资源，失败时返回 null。
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 halves memory compared with four-byte ARGB_8888 but drops alpha: a 100x100 image
		// takes 20000 bytes instead of 40000.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (RuntimeException e) {
			android.util.Log.w("CcbUtils", "readBitMap failed: " + e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
