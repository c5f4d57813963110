/*
 * Drives the voice check-in screen end to end under Robolectric. Each test enrols a voiceprint
 * through the trainer SDK against the stub servers, logs in, opens SMBVerifyActivity from the home
 * screen and feeds the shadow microphone synthetic PCM speech. speak presses and releases the
 * record button around a stretch of real time. await and idle advance the main looper in step with
 * the wall clock, so periodic location reports and posted work still run. Results are read from
 * the result dialog, toasts, the location manager's shadow, and the attendance stub's records and
 * voice files.
 */
package com.welbeno.android.smb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.smb.AppTestBase;
import com.welbeno.android.smb.PcmSource;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.recorder.RecordersTest;
import com.welbeno.smb.android.api.SMBAPIConstant;
import com.welbeno.smb.android.bean.TrainerTextResult;
import com.welbeno.smb.android.controller.SmbController;
import com.welbeno.smb.android.model.TrainerOperator;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** 声纹报到 from the home screen: voice check against the enrolment, the check-in report, the place. */
public class CheckInTest extends AppTestBase {
	/**
	 * Records and voice files on the attendance stub are looked up by this phone number, the same
	 * one used to log in.
	 */
	private static final String PHONE = "13800000006", PSW = "pass123";
	/**
	 * The enrolment in openCheckIn uses speech at 150 as its first argument, so OWN_VOICE matches
	 * it with another seed, while OTHER_VOICE uses 400 and is expected to fail the comparison.
	 */
	private static final byte[] OWN_VOICE = speech(150, 61), OTHER_VOICE = speech(400, 62);

	@After
	public void quietMicrophone() {
		// ShadowAudioRecord's source is static, so without clearing it a later test's microphone
		// would still play this test's PCM.
		ShadowAudioRecord.clearSource();
	}

	/**
	 * Passing on the first try gives exactly one stub record with verifyresult 1 and the simulated
	 * coordinates, and the recorded voice is attached to that record afterwards as voicefile.
	 */
	@Test
	public void sameVoicePassesAndReportsVoiceAndPlace() throws Exception {
		placePhoneAt(39.915, 116.404);
		SMBVerifyActivity screen = openCheckIn(true);
		speak(screen, OWN_VOICE);

		assertEquals("本次报到成功", dialogText(screen));
		Map<String, String> r = onlyRecord();
		assertEquals("1", r.get("verifyresult"));
		assertEquals("39.915", r.get("latitude"));
		assertEquals("116.404", r.get("lontitude"));
		// The voice file arrives after the record, so this polls instead of asserting at once;
		// over 16000 bytes is more than half a second of 16-bit 16 kHz audio.
		await("check-in voice", 5000, () -> onlyRecord().get("voicefile") != null);
		assertEquals(1, attendance().voiceFiles(PHONE).size());
		assertTrue(attendance().voiceFiles(PHONE).get(0).length > 16000);
	}

	@Test
	public void otherVoiceFailsThreeTimesThenReportsFailureWithPlace() throws Exception {
		placePhoneAt(31.23, 121.47);
		SMBVerifyActivity screen = openCheckIn(true);
		TextView counter = (TextView) screen.findViewById(R.id.tv_hint2);
		assertEquals("1/3", counter.getText().toString());
		for (String next : new String[] {"2/3", "3/3"}) {
			String text = screen.tv_number.getText().toString();
			speak(screen, OTHER_VOICE);
			// The text is captured before speaking, and its change marks the end of that failed
			// attempt before the counter and toast are checked.
			await("new text", 10000, () -> !text.equals(screen.tv_number.getText().toString()));
			assertEquals(next, counter.getText().toString());
			assertEquals("验证失败，请重试", ShadowToast.getTextOfLatestToast());
			// Attempts before the last one leave nothing on the stub.
			assertTrue(attendance().records(PHONE).isEmpty());
		}
		speak(screen, OTHER_VOICE);

		assertEquals("本次报到失败，请重新报到", dialogText(screen));
		Map<String, String> r = onlyRecord();
		assertEquals("0", r.get("verifyresult"));
		assertEquals("31.23", r.get("latitude"));
		assertEquals("121.47", r.get("lontitude"));
		assertTrue(attendance().voiceFiles(PHONE).isEmpty());
	}

	/** A phone that gives neither the place nor do-not-disturb access (the ringer stays on). */
	@Test
	@Config(shadows = RecordersTest.NoDndAudioManager.class)
	public void withoutLocationPermissionOrRingerAccessTheReportStillGoesOut() throws Exception {
		// No permission is granted and no location is simulated, so the report's addr carries the
		// no-permission message and latitude goes out empty.
		SMBVerifyActivity screen = openCheckIn(false);
		speak(screen, OWN_VOICE);

		assertEquals("本次报到成功", dialogText(screen));
		Map<String, String> r = onlyRecord();
		assertEquals("1", r.get("verifyresult"));
		assertEquals("未开启获取位置信息权限，定位失败", r.get("addr"));
		assertEquals("", r.get("latitude"));
	}

	@Test
	public void failedReportStopsTheLocationAndANullLocationIsNoCrash() throws Exception {
		placePhoneAt(39.915, 116.404);
		SMBVerifyActivity screen = openCheckIn(true);
		// With the report base pointed at a closed local port, the check-in call fails after the
		// voice has passed, and the screen shows 服务器异常.
		Constant.HttpCode.INITJOIN_URL_TEST = "http://127.0.0.1:1"; // the report finds no server
		speak(screen, OWN_VOICE);

		assertEquals("服务器异常", dialogText(screen));
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// After the failed report, no network location request is still registered with the shadow
		// location manager.
		assertTrue("location stopped", shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		// The dialog's cancel button finishes the screen.
		screen.alertDialog.findViewById(R.id.cancel).performClick();
		assertTrue(screen.isFinishing());
		// the SDK may report no location at all
		((BDLocationListener) ReflectionHelpers.getField(screen, "m2Listener")).onReceiveLocation(null);
	}

	/**
	 * The user is added with no voiceprint id bound, so the check-in screen finishes as soon as it
	 * opens.
	 */
	@Test
	public void userWithoutVoiceprintIsSentBack() throws Exception {
		attendance().addUser(PHONE, PSW, "张三", "");
		SMBActivity home = openStarted(logIn(PHONE, PSW));
		home.findViewById(R.id.btn_menu_verify).performClick();
		SMBVerifyActivity screen = openStarted(home);
		assertTrue(screen.isFinishing());
	}

	// ---- steps ----

	/** A user enrolled through the SDK against the stub, logged in, on the check-in screen with its first text. */
	private SMBVerifyActivity openCheckIn(boolean locationAllowed) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without this grant the screen takes the no-permission path that the third test checks.
		if (locationAllowed) {
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		attendance().addUser(PHONE, PSW, "张三", "");
		// Enrolment goes straight through the SDK trainer: fetch the 8_5 training texts, upload
		// five samples for that session, train, then store the resulting voiceprint id for the
		// user so the check-in screen has a voiceprint to compare against.
		TrainerOperator trainer = (TrainerOperator) SmbController.getFactory().creatTrainer();
		TrainerTextResult texts = trainer.getText(SMBAPIConstant.TEXT_TYPE_TRAINING_8_5, null);
		// Five texts are expected, one for each of the five uploads below.
		assertEquals(5, new JSONArray(texts.getText()).length());
		for (int i = 1; i <= 5; i++) {
			// Seeds 1 to 5 give five different samples, all at the same 150 as OWN_VOICE.
			trainer.uploadvoice(texts.getSessionId(), i, speech(150, i));
		}
		attendance().setVoiceprintId(PHONE, trainer.train(texts.getSessionId()).getVoiceprintId());

		// The microphone already gives the owner's voice before the screen opens, because the
		// screen records on resume.
		ShadowAudioRecord.setSource(new PcmSource(OWN_VOICE));
		SMBActivity home = openStarted(logIn(PHONE, PSW));
		home.findViewById(R.id.btn_menu_verify).performClick();
		SMBVerifyActivity screen = openStarted(home);
		// A verification text is two groups of four digits with a space between them, e.g. 1234
		// 5678; seeing that shape means the text request has returned.
		await("verification text", 10000, () -> screen.tv_number.getText().toString().matches("\\d{4} \\d{4}"));
		idle(400); // the screen's own 100 ms recording pass on resume
		return screen;
	}

	/** Holds 录音 while the microphone gives the voice, then lets go. */
	private void speak(SMBVerifyActivity screen, byte[] voice) throws Exception {
		// The source is set before the press, so the recording started by ACTION_DOWN reads this
		// voice from its start.
		ShadowAudioRecord.setSource(new PcmSource(voice));
		touch(screen, MotionEvent.ACTION_DOWN);
		// 2.5 s of real time, with the looper kept moving, covers a full 0.4 s pause and 1.2 s of
		// voice, plus part of the second round of the 3.2 s speech.
		idle(2500);
		touch(screen, MotionEvent.ACTION_UP);
	}

	/** Someone reading with pauses: 0.4 s of near silence, then 1.2 s of voice, twice. */
	private static byte[] speech(double f0, long seed) {
		// Both parts share f0 and seed; the third argument, 0.002 against 0.3, is what makes the
		// pause near silent.
		byte[] pause = PcmSource.voice(f0, 0.4, 0.002, seed), voice = PcmSource.voice(f0, 1.2, 0.3, seed);
		// There is room for exactly two pause-plus-voice rounds; the loop writes one at offset 0
		// and one at pause.length + voice.length, giving 2 × (0.4 + 1.2) = 3.2 s.
		byte[] out = new byte[2 * (pause.length + voice.length)];
		for (int at = 0; at < out.length; at += pause.length + voice.length) {
			System.arraycopy(pause, 0, out, at, pause.length);
			System.arraycopy(voice, 0, out, at + pause.length, voice.length);
		}
		return out;
	}

	/**
	 * The event is built with its down and event times set to now at point (10,10) and dispatched
	 * straight to the record button, so its touch listener sees the press or release; the event is
	 * recycled after dispatch.
	 */
	private static void touch(SMBVerifyActivity screen, int action) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, 10, 0);
		screen.btn_record_voice.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void idle(long millis) throws Exception {
		// Waits on the wall clock through await rather than sleeping once, so the main looper
		// keeps being idled during the pause; the extra 5 s only bounds the wait.
		long end = System.currentTimeMillis() + millis;
		await("time", millis + 5000, () -> System.currentTimeMillis() >= end);
	}

	/**
	 * Like waitFor, but the main looper's clock keeps pace with real time, as on a phone: the
	 * location client reports again every scanSpan (1 s) through postDelayed.
	 */
	private static void await(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Each round sleeps 10 ms and advances the main looper 10 ms, so looper time keeps pace
		// with real time; the assert fails the test once the deadline passes with the condition
		// still false.
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/**
	 * Enables the network provider and hands the shadow location manager a current network
	 * location with 30 m accuracy, which the screen's location client then reports.
	 */
	private void placePhoneAt(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(30);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	private static String dialogText(SMBVerifyActivity screen) throws Exception {
		// Up to 15 s, because the dialog appears only after both the verification request and the
		// report request finish.
		await("result dialog", 15000, () -> screen.alertDialog != null && screen.alertDialog.isShowing());
		return ((TextView) screen.alertDialog.findViewById(R.id.tv_tishi)).getText().toString();
	}

	/**
	 * Asserts there is exactly one record for the phone, so a duplicate report fails the test too.
	 */
	private Map<String, String> onlyRecord() {
		List<Map<String, String>> records = attendance().records(PHONE);
		assertEquals(1, records.size());
		return records.get(0);
	}
}
