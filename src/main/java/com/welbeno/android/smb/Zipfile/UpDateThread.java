/*
 * Streams an HTTP download to a file on its own thread, updating fileSize and downloadSize and
 * posting empty messages to the handler. The handler reads the numbers back through the getters,
 * so both fields are volatile. On any I/O failure, a non-200 reply or an interruption, no message
 * is sent and the partial file is deleted.
 */
package com.welbeno.android.smb.Zipfile;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版安装包到 savePath + fileName。
 * 通知 handler：what 1 得到文件大小，what 2 下载进度，what 3 下载完成。
 */
public class UpDateThread extends Thread {
	private static final String TAG = "UpDateThread";
	/** 两次进度通知的最小间隔 */
	private static final long PROGRESS_INTERVAL_MS = 100;

	private final Handler handler;
	private final String url;
	private final String savePath;
	private final String fileName;

	private volatile int fileSize;
	private volatile int downloadSize;

	public UpDateThread(Handler handler, String url, String savePath, String fileName) {
		this.handler = handler;
		this.url = url;
		this.savePath = savePath;
		this.fileName = fileName;
	}

	/** 文件总大小（字节），未知时为 0 */
	public int getFileSize() {
		return fileSize;
	}

	/** 已下载的字节数 */
	public int getDownloadSize() {
		return downloadSize;
	}

	@Override
	public void run() {
		// savePath is joined to fileName by plain concatenation, so it needs its own trailing
		// separator.
		File file = new File(savePath + fileName);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			int length = conn.getContentLength();
			// A length of -1 means the size is unknown; then message 1 is never sent and fileSize
			// stays 0.
			if (length > 0) {
				fileSize = length;
				handler.sendEmptyMessage(1);
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Starting at 0 makes the first chunk always post progress.
			long lastNotify = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (isInterrupted()) {
					throw new IOException("下载被中断");
				}
				out.write(buffer, 0, n);
				downloadSize += n;
				long now = System.currentTimeMillis();
				if (now - lastNotify >= PROGRESS_INTERVAL_MS) {
					lastNotify = now;
					handler.sendEmptyMessage(2);
				}
			}
			out.close();
			out = null;
			// One more progress message follows the loop, since the last chunks may fall inside
			// the 100 ms gap.
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(3);
		} catch (IOException e) {
			Log.e(TAG, "下载失败: " + url, e);
			// The stream is closed before the delete so the file is no longer held open. Setting
			// it to null stops finally from closing it twice.
			closeQuietly(out);
			out = null;
			file.delete();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
