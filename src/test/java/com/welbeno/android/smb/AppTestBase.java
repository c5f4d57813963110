package com.welbeno.android.smb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welbeno.android.attendence.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server on a free port and points every setting in Constant.HttpCode at it
 * before the application is created (LazyApplication), as the app would be pointed at its servers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyLoad.ON)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		pointSettingsAt("127.0.0.1", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	public static void pointSettingsAt(String host, String port) {
		Constant.HttpCode.INITSMB_IP = host;
		Constant.HttpCode.INITSMB_PORT = port;
		Constant.HttpCode.INITJOIN_URL_TEST = "http://" + host + ":" + port;
		Constant.HttpCode.DEFAULTHTTP = host;
		Constant.HttpCode.DEFAULTPORT = port;
		Constant.HttpCode.RecordHTTP = host;
		Constant.HttpCode.RecordPORT = port;
		Constant.HttpCode.CHECKHTTP = host;
		Constant.HttpCode.CHECKPORT = port;
	}

	/** Runs the main looper until the condition holds, failing after the deadline. */
	public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
