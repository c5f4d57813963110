/*
 * Checks what the application starts up: LogToFile appending lines to Logs/log.txt, CrashHandler
 * becoming the default uncaught-exception handler, and NotificationService being started and
 * posting notifications. The log test changes the shared SMBConst.Cache.isWriteLog flag and
 * restores it in finally, so later tests see the old value. The crash test installs a stub handler
 * before the application is fetched, so CrashHandler records the stub as the handler it passes
 * exceptions on to.
 */
package com.welbeno.android.smb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;

import com.welbeno.android.smb.Zipfile.*;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.client.NotificationService;
import com.welbeno.android.smb.data.SMBConst;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.*;

/** What SMBApplication.onCreate starts: the log file, the crash log and the notification service. */
public class StartPartsTest extends AppTestBase {

	@Test
	public void logToFileWritesTheLogUnlessSwitchedOff() throws Exception {
		// The log is expected at Logs/log.txt under the folder FileUtil.setMkdir gives for the
		// application.
		File log = new File(FileUtil.setMkdir(RuntimeEnvironment.getApplication()), "Logs/log.txt");
		String before = SMBConst.Cache.isWriteLog;
		try {
			LogToFile.d("locationSuccess", "定位成功，等待流水号"); // as SMBVerifyActivity logs
			String text = Files.readString(log.toPath());
			// matches needs the whole file to be this one line: a timestamp in two digit groups,
			// the level letter, the tag, the message and a newline. So the log must start empty.
			assertTrue(text, text.matches("\\d{8}_\\d{9} d locationSuccess 定位成功，等待流水号\n"));

			// With "0" writing is off, and the file must stay exactly as it was.
			SMBConst.Cache.isWriteLog = "0";
			LogToFile.e("serviceStop", "服务停止（延迟）");
			assertEquals("nothing written when switched off", text, Files.readString(log.toPath()));

			SMBConst.Cache.isWriteLog = "";
			// Each fill line is over 200 bytes, so a few dozen calls push the file past 10000
			// bytes.
			while (log.length() <= 10000) {
				LogToFile.i("fill", "x".repeat(200));
			}
			LogToFile.w("after", "starts over");
			// Past the limit, the next write replaces the file, and matches proves only this line
			// remains.
			assertTrue("past 10000 bytes it starts over", Files.readString(log.toPath()).matches("\\S+ w after starts over\n"));
		} finally {
			SMBConst.Cache.isWriteLog = before;
		}
	}

	@Test
	public void crashHandlerWritesACrashFileAndHandsOn() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handedOn = new Throwable[1];
		// A one-slot array lets the lambda keep the exception. It is installed before the
		// application exists so that CrashHandler wraps it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		try {
			Application app = RuntimeEnvironment.getApplication(); // created now: onCreate installs CrashHandler
			assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
			IllegalStateException boom = new IllegalStateException("boom from misc9");
			Thread t = new Thread(() -> {
				throw boom;
			}, "crashing-thread");
			t.start();
			// The handler runs on the dying thread before it ends, so its file is written once
			// join returns.
			t.join(5000);

			assertSame("handed on to the previous handler", boom, handedOn[0]);
			File[] files = new File(FileUtil.setMkdir(app), "Crash").listFiles(); // the test's own app folder
			assertEquals(1, files.length);
			String text = Files.readString(files[0].toPath());
			assertTrue(text, text.contains("thread: crashing-thread") && text.contains("IllegalStateException: boom from misc9")
					&& text.contains("at com.welbeno.android.smb.StartPartsTest"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void notificationServiceShowsAMessageWithTheAppIcon() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Application start queued this intent. Copying it keeps the component while extras are
		// added.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("ServiceManager started it", NotificationService.class.getName(), started.getComponent().getClassName());

		Intent message = new Intent(started).putExtra("title", "报到提醒").putExtra("message", "请在9点前完成声纹报到");
		Robolectric.buildService(NotificationService.class, message).create().startCommand(0, 1);
		Robolectric.buildService(NotificationService.class, new Intent(started)).create().startCommand(0, 2); // no message: nothing

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Only one notification, because the start without a title and message posted nothing.
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals(R.drawable.appicon, n.getSmallIcon().getResId());
		// Title and text are read from the notification extras and joined with ": " for one
		// comparison.
		assertEquals("报到提醒: 请在9点前完成声纹报到", n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
				+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertTrue("tapping it opens the app", n.contentIntent != null);
	}
}
