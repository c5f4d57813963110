package com.welbeno.android.smb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.ui.LoginActivity;

import com.welbeno.android.attendence.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.Callable;

import stubserver.AttendancePart;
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

	/** The attendance part of the running stub server (users, records, version). */
	protected AttendancePart attendance() {
		return server.attendance;
	}

	/**
	 * Logs in from the launcher as a user would: types phone and password, taps 登录 and waits
	 * for the home screen's intent. Returns the LoginActivity (finished on success).
	 */
	protected LoginActivity logIn(String phone, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor("login reply", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() || Shadows.shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return login;
	}

	/** Builds and shows the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openStarted(Activity from) throws Exception {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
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
