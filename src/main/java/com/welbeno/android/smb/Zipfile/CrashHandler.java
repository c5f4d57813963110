/*
 * Installs one process-wide handler for uncaught exceptions. It writes a crash report and then
 * passes the exception on to the handler that was installed before it. init installs it and
 * remembers that earlier handler, and calling init again keeps the handler first remembered.
 */
package com.welbeno.android.smb.Zipfile;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常先把堆栈写到 应用目录/Crash/crash_时间.log，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself avoids chaining to itself, which would recurse without end if init runs
		// twice.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing is logged and swallowed, so the earlier handler still receives
		// the exception.
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable t) {
			Log.e(TAG, "保存崩溃日志失败", t);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		File dir = new File(FileUtil.setMkdir(context), "Crash");
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e(TAG, "无法创建目录 " + dir);
			return;
		}
		Date now = new Date();
		// Milliseconds in the name keep two crashes in the same second from sharing one file.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(now);
		File file = new File(dir, "crash_" + time + ".log");
		PrintWriter pw = new PrintWriter(new FileOutputStream(file));
		try {
			pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
			pw.println("thread: " + thread.getName());
			pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
					+ " (" + Build.VERSION.SDK_INT + ")");
			pw.println();
			ex.printStackTrace(pw);
		} finally {
			pw.close();
		}
		Log.e(TAG, "崩溃日志已写入 " + file.getAbsolutePath(), ex);
	}
}
