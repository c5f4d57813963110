/*
 * Reads the whole file into memory in 8 KB chunks and closes the stream in finally, even when a
 * read throws. A missing file throws from the constructor before the try is entered.
 */
package com.welbeno.smb.android.test;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * TestTraining 用：把一个文件整个读成字节数组。
 */
public class FileUtils {
	public static byte[] toByteArray(String filename) throws IOException {
		InputStream in = new FileInputStream(filename);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
