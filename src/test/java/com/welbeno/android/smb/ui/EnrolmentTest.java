/*
 * Exercises the voiceprint enrolment screen under Robolectric against the stub voiceprint and
 * attendance servers. Tests log a stub user in, open SMBTrainActivity through the home screen's
 * train button, feed the shadow microphone synthetic paced speech, and press and release the
 * record button in real time. They then check the screen's texts, chart, toasts and dialogs, and
 * what the stub servers kept. Failures are provoked by ageing the text session, stopping the
 * server, removing a handler, dropping the network info or recording near silence. The waiting
 * helpers poll through the base class's waitFor, and idle turns a wall-clock pause into such a
 * poll.
 */
package com.welbeno.android.smb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbeno.android.smb.AppTestBase;
import com.welbeno.android.smb.PcmSource;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.SMBConst;
import com.welbeno.android.smb.widget.StepView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;


/**
 * Voiceprint enrolment (SMBTrainActivity) from the home screen's 声纹预留, with the
 * microphone fed a paced voice, against the stub servers.
 */
public class EnrolmentTest extends AppTestBase {
	/**
	 * Used both to log in and in the greeting that the screen shows.
	 */
	private static final String PHONE = "13800000005";

	@After
	public void clearMicrophone() {
		// The static microphone source is reset so that no test inherits another's audio.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void enrolsFiveTextsThenMakesAndBindsTheVoiceprint() throws Exception {
		final String uid = attendance().addUser(PHONE, "123456", "张三", "一号商户");
		SMBActivity home = openStarted(logIn(PHONE, "123456"));
		ShadowAudioRecord.setSource(speaker());
		final SMBTrainActivity a = openTraining(home);

		Dialog guide = guide();
		assertNotNull("first-use guide", guide);
		// The guide's content holds an inner layout whose first child is the guide image; clicking
		// that image must dismiss the guide.
		ViewGroup content = (ViewGroup) guide.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		assertFalse(guide.isShowing());
		assertEquals("尊敬的" + PHONE + "用户：声纹预留需要您录入5条", text(a, R.id.tv_hint));

		StepView steps = (StepView) a.findViewById(R.id.step_view);
		Set<String> texts = new HashSet<String>();
		// In each round the counter reads round/5 and the step view shows round − 1 steps done
		// before recording.
		for (int i = 0; i < 5; i++) {
			assertEquals((i + 1) + "/5", text(a, R.id.tv_hint2));
			assertEquals(i, steps.getDoneCount());
			String shown = text(a, R.id.tv_number);
			assertTrue(shown, shown.matches("\\d{4} \\d{4}"));
			texts.add(shown);

			touch(a.btn_record_voice, MotionEvent.ACTION_DOWN);
			idle(2000);
			// While the button is held, the chart's series must reach a level above 0.05 in a
			// colour other than white, and the follow-read and noise buttons are hidden.
			assertTrue("the chart draws the voice's level", chartPeak(a) > 0.05 && chartColour(a) != Color.WHITE);
			assertEquals(View.GONE, a.findViewById(R.id.gendu).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.title_menu).getVisibility());
			touch(a.btn_record_voice, MotionEvent.ACTION_UP);
			// Releasing the button brings the noise button back before the upload finishes.
			assertEquals(View.VISIBLE, a.findViewById(R.id.title_menu).getVisibility());

			final int sent = i + 1;
			// The count of voice files the stub has kept shows that this round's upload is done,
			// so it is checked before the counter moves on.
			waitFor("voice " + sent + " kept by the attendance server", 10000, new Callable<Boolean>() {
				public Boolean call() {
					return attendance().voiceFiles(uid).size() == sent;
				}
			});
			// After the fifth recording there is no next text, so the counter and toast checks
			// apply to the first four only.
			if (i < 4) {
				assertEquals((i + 2) + "/5", text(a, R.id.tv_hint2));
				assertEquals("本条语音训练成功，请录制下一条", ShadowToast.getTextOfLatestToast());
			}
		}
		// A set of the shown texts: five entries means no text was repeated.
		assertEquals("five different texts", 5, texts.size());
		for (byte[] f : attendance().voiceFiles(uid)) {
			// More than 32000 bytes is over one second at 16 kHz with 2-byte samples.
			assertTrue("over a second of 16 kHz audio: " + f.length, f.length > 32000);
		}
		waitFor("training reported finished", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return !attendance().trainedAt(uid).isEmpty();
			}
		});
		// The training time is yyyy-MM-dd, then one or more spaces, then HH:mm:ss.
		assertTrue(attendance().trainedAt(uid).matches("\\d{4}-\\d{2}-\\d{2} +\\d{2}:\\d{2}:\\d{2}"));
		// The screen caches the new voiceprint id, and it must equal the id the stub bound to the
		// user.
		String id = SMBConst.Cache.uservoiceprintid;
		assertFalse(id.isEmpty());
		assertEquals("bound on the user-info server", id, attendance().voiceprintId(uid));
		assertEquals(5, steps.getDoneCount());
		assertTrue(ShadowToast.showedToast("声纹预留成功！"));
		// Once enrolment is done, the chart data falls back to zero.
		assertEquals("flat chart at rest", 0.0, chartPeak(a), 0);

		// SMBActivity opened; a second enrolment shows no guide
		SMBActivity home2 = openStarted(a);
		SMBTrainActivity b = openTraining(home2);
		// guide() returns only a showing dialog of the guide's shape, so null here means the guide
		// does not appear on the second visit.
		assertNull(guide());
		assertEquals("1/5", text(b, R.id.tv_hint2));
	}

	@Test
	public void serverErrorsShowTheirToastsAndCloseTheScreen() throws Exception {
		String uid = attendance().addUser(PHONE, "123456", "张三", "一号商户");
		SMBActivity home = openStarted(logIn(PHONE, "123456"));
		ShadowAudioRecord.setSource(speaker());

		// the text session has expired when the voice arrives: 20012, ErrorEscape's time-out
		SMBTrainActivity a = openTraining(home);
		// Moves the stub voiceprint server's clock an hour on, so the session opened by
		// openTraining is stale by the time the voice is uploaded.
		server.voiceprint.passTime(3600);
		// The toast count is taken before recording, so waitForToast waits for the one toast this
		// recording causes.
		int toasts = ShadowToast.shownToastCount();
		record(a);
		waitForToast(toasts + 1);
		assertEquals("声纹采集超时", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// The expired session keeps no voice on the attendance server.
		assertEquals(0, attendance().voiceFiles(uid).size());

		// the voiceprint server is down: each failure asks to retry, the third closes the screen
		SMBTrainActivity b = openTraining(home);
		// The whole stub server is stopped after the screen has loaded its texts, so each upload
		// fails.
		server.stop();
		for (int i = 0; i < 3; i++) {
			int before = ShadowToast.shownToastCount();
			record(b);
			waitForToast(before + 1);
			assertEquals("请重试！(4002)", ShadowToast.getTextOfLatestToast());
			// Only the third failure finishes the screen.
			assertEquals(i == 2, b.isFinishing());
		}
	}

	/** An error page instead of the training texts: the time-out toast, and the screen closes. */
	@Test
	public void trainingTextErrorPageClosesTheScreen() throws Exception {
		// The screen is built directly, without a login, because the failure already comes on its
		// first text request.
		server.http().removeContext("/interface/text/training/get");
		final SMBTrainActivity a = Robolectric.buildActivity(SMBTrainActivity.class).setup().get();
		waitFor("screen closed", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals("访问超时，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	/** Android 15 here counts as 4.1 or later, so gain control and noise suppression are asked for. */
	@Test
	public void android15CountsAsFrom41On() throws Exception {
		SMBTrainActivity a = Robolectric.buildActivity(SMBTrainActivity.class).create().get();
		assertTrue((Boolean) ReflectionHelpers.getField(a, "isVesionGt41"));
	}

	@Test
	public void quietRecordingUploadsNothingAndNoNetworkClosesTheScreen() throws Exception {
		attendance().addUser(PHONE, "123456", "张三", "一号商户");
		SMBActivity home = openStarted(logIn(PHONE, "123456"));
		// A 2 s sample at level 0.01, against speaker()'s 0.3.
		ShadowAudioRecord.setSource(new PcmSource(PcmSource.voice(140, 2, 0.01, 3)));
		SMBTrainActivity a = openTraining(home);
		int toasts = ShadowToast.shownToastCount();
		record(a);
		// An extra second, so that a late upload or toast would already be visible before the
		// checks.
		idle(1000);
		assertEquals(0, server.voiceprint.trainingVoices());
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("1/5", text(a, R.id.tv_hint2));
		assertFalse(a.isFinishing());

		ShadowAudioRecord.setSource(speaker());
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is what the screen sees as having no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		record(a);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.no_connection), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-thread work before checking that the screen is finishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals(0, server.voiceprint.trainingVoices());
	}

	@Test
	public void noiseCheckAndDigitPlayback() throws Exception {
		attendance().addUser(PHONE, "123456", "张三", "一号商户");
		SMBActivity home = openStarted(logIn(PHONE, "123456"));
		ShadowAudioRecord.setSource(new PcmSource(new byte[16000])); // a silent room
		final SMBTrainActivity a = openTraining(home);
		View noise = a.findViewById(R.id.title_menu);
		noise.performClick();
		// The in-progress toast comes first, and the result is the next toast.
		assertEquals("噪音检测中....", ShadowToast.getTextOfLatestToast());
		waitForToast(ShadowToast.shownToastCount() + 1);
		assertEquals("无环境噪音", ShadowToast.getTextOfLatestToast());
		ShadowAudioRecord.setSource(speaker()); // someone talking nearby
		noise.performClick();
		waitForToast(ShadowToast.shownToastCount() + 1);
		assertEquals("有环境噪音", ShadowToast.getTextOfLatestToast());

		// The screen's SoundPool is read by reflection so that its shadow can report which raw
		// resources were played.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(a, "soundPool"));
		// The digits without the space, e.g. 1234 5678 becomes 12345678.
		String digits = text(a, R.id.tv_number).replace(" ", "");
		a.findViewById(R.id.tv_number).performClick();
		assertEquals(View.GONE, a.btn_record_voice.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_hint_temp).getVisibility());
		assertEquals(View.GONE, noise.getVisibility());
		a.findViewById(R.id.gendu).performClick(); // ignored while playing
		waitFor("playback end", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return a.btn_record_voice.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, noise.getVisibility());
		// raw[d] is the sound for digit d, so the array index is the digit itself.
		int[] raw = { R.raw.home_count_0, R.raw.home_count_1, R.raw.home_count_2, R.raw.home_count_3, R.raw.home_count_4,
				R.raw.home_count_5, R.raw.home_count_6, R.raw.home_count_7, R.raw.home_count_8, R.raw.home_count_9 };
		for (int d = 0; d < 10; d++) {
			// Occurrences of d are the length lost when every d is removed, e.g. d = 1 in 12131415
			// gives 8 − 4 = 4.
			int times = digits.length() - digits.replace(String.valueOf(d), "").length();
			assertEquals("digit " + d + " of " + digits, times, pool.getResourcePlaybacks(raw[d]).size());
		}
		// Cleared so that the next count covers only the second playback.
		pool.clearPlayed();
		a.findViewById(R.id.gendu).performClick();
		assertEquals(View.GONE, a.btn_record_voice.getVisibility());
		waitFor("second playback end", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return a.btn_record_voice.getVisibility() == View.VISIBLE;
			}
		});
		// The replay plays as many sounds as there are digits.
		assertEquals(digits.length(), countPlayed(pool, raw));
	}

	// ---- helpers ----

	/** A speaker reading with pauses: 0.4 s of near silence, then 1.2 s of voice, over and over. */
	private static PcmSource speaker() {
		// The pause and the voice share 140 but use different seeds, 2 and 1; one round is built
		// and handed to the source.
		byte[] pause = PcmSource.voice(140, 0.4, 0.002, 2), voice = PcmSource.voice(140, 1.2, 0.3, 1);
		byte[] both = new byte[pause.length + voice.length];
		System.arraycopy(pause, 0, both, 0, pause.length);
		System.arraycopy(voice, 0, both, pause.length, voice.length);
		return new PcmSource(both);
	}

	/**
	 * Clicks train on the home screen and waits until trainingTextGroup is set, which shows that
	 * the texts have arrived from the stub.
	 */
	private SMBTrainActivity openTraining(SMBActivity home) throws Exception {
		home.findViewById(R.id.btn_menu_train).performClick();
		final SMBTrainActivity a = openStarted(home);
		waitFor("training texts", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return a.trainingTextGroup != null;
			}
		});
		idle(400); // onResume's short recording pass ends
		return a;
	}

	/** Holds the record button for two seconds of speech and lets go. */
	private static void record(SMBTrainActivity a) throws Exception {
		touch(a.btn_record_voice, MotionEvent.ACTION_DOWN);
		idle(2000);
		touch(a.btn_record_voice, MotionEvent.ACTION_UP);
	}

	/**
	 * Down and up share the point (10,10) and the current uptime, and the event goes straight to
	 * the view so its touch listener runs; it is recycled afterwards.
	 */
	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Polls until the wall-clock deadline through waitFor instead of sleeping; the extra 5 s only
	 * bounds the poll.
	 */
	private static void idle(long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		waitFor("time", millis + 5000, new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	/**
	 * Uses >= rather than ==, so a further toast shown in between does not make the wait miss.
	 */
	private static void waitForToast(final int count) throws Exception {
		waitFor(count + " toasts", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() >= count;
			}
		});
	}

	private static String text(SMBTrainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int chartColour(SMBTrainActivity a) {
		// The colour of the chart's first series renderer; the enrolment test treats white as not
		// drawing the voice.
		return a.renderer.getSeriesRendererAt(0).getColor();
	}

	/**
	 * The largest absolute y in the first chart series, or 0 when the series is empty or flat.
	 */
	private static double chartPeak(SMBTrainActivity a) {
		double peak = 0;
		for (int j = 0; j < a.ds.getSeriesAt(0).getItemCount(); j++) {
			peak = Math.max(peak, Math.abs(a.ds.getSeriesAt(0).getY(j)));
		}
		return peak;
	}

	/**
	 * The total playbacks over all ten digit sounds.
	 */
	private static int countPlayed(ShadowSoundPool pool, int[] raw) {
		int n = 0;
		for (int r : raw) {
			n += pool.getResourcePlaybacks(r).size();
		}
		return n;
	}

	/** The first-use guide: a showing dialog holding just the guide image. */
	private static Dialog guide() {
		// Only showing dialogs are checked; a dialog matches when its content's first child is a
		// group whose own first child is an ImageView, which is the guide's layout.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View c = d.isShowing() ? d.findViewById(android.R.id.content) : null;
			if (c instanceof ViewGroup && ((ViewGroup) c).getChildCount() > 0 && ((ViewGroup) c).getChildAt(0) instanceof ViewGroup
					&& ((ViewGroup) ((ViewGroup) c).getChildAt(0)).getChildAt(0) instanceof ImageView) {
				return d;
			}
		}
		return null;
	}
}
