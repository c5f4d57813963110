/*
 * Drives AudioRecordRunner, VoiceRecorder, Worker and the WAV helpers as a voice screen would.
 * Robolectric's ShadowAudioRecord reads from a Mic, a PcmSource that also notes which thread reads
 * it. Recording runs in real time: a test starts a recorder, sleeps or polls, stops it, then
 * compares the captured bytes with a prefix of the fed speech, since recording stops partway
 * through. WAV output is checked by reading it back with javax.sound, and clearMic detaches the
 * source and releases every runner after each test.
 */
package com.welbeno.android.smb.recorder;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Environment;
import android.os.Looper;

import com.welbeno.android.smb.AppTestBase;
import com.welbeno.android.smb.PcmSource;
import com.welbeno.android.smb.utils.SaveVoiceData;
import com.welbeno.android.smb.utils.ZipUtils;
import com.welbeno.voice.*;
import com.welbeno.vpr.quality.VADUtilsTest;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.GZIPInputStream;

import javax.sound.sampled.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;

/** The recorders and the WAV helpers, called as a voice screen would, the microphone fed by PcmSource. */
public class RecordersTest extends AppTestBase {

	/** The microphone; remembers the recorder's thread reading it. */
	static class Mic extends PcmSource {
		/**
		 * volatile because the recorder's thread writes it and the test thread reads it to join
		 * that thread.
		 */
		volatile Thread reader;

		Mic(byte[] pcm) {
			super(pcm);
			// Building a Mic installs it as the shadow's source, so new Mic(...) alone changes
			// what the next recording hears.
			ShadowAudioRecord.setSource(this);
		}

		@Override
		public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
			reader = Thread.currentThread();
			return super.readInByteArray(buf, off, len, blocking);
		}
	}

	@After
	public void clearMic() {
		ShadowAudioRecord.clearSource();
		// Releasing every runner after each test keeps recorders from one test out of the next.
		AudioRecordRunner.releaseAllAudioRecordRunnder();
	}

	/** javax.sound reads the WAV as 16 kHz mono 16-bit PCM; returns its samples. */
	private static byte[] wavData(byte[] wav, int frames) throws Exception {
		AudioInputStream ais = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav));
		AudioFormat f = ais.getFormat();
		// The format is compared as one string so a mismatch shows every field; false means
		// little-endian.
		assertEquals("PCM_SIGNED 16000.0 Hz 16 bit 1 false", f.getEncoding() + " " + f.getSampleRate() + " Hz "
				+ f.getSampleSizeInBits() + " bit " + f.getChannels() + " " + f.isBigEndian());
		// For 16-bit mono, each frame is two bytes, so the frame count is the PCM length over two.
		assertEquals(frames, ais.getFrameLength());
		return ais.readAllBytes();
	}

	private static int record(AudioRecordRunner runner, byte[] mic, long millis) throws Exception {
		// Resets the runner before the new source is attached. The return value is the grade
		// stopRecordWithNotSaveData gives the take.
		runner.refrsehRecord();
		new Mic(mic);
		runner.startRecord();
		Thread.sleep(millis);
		return runner.stopRecordWithNotSaveData();
	}

	@Test
	public void audioRecordRunnerRecordsSavesAWavAndGradesTheVoice() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		byte[] voice = VADUtilsTest.speech(4, 7);
		new Mic(voice);

		AudioRecordRunner runner = AudioRecordRunner.newAudioRecordRunnderInstance(app);
		runner.startRecord();
		// startRecord silences the ringer, and stopRecord must restore normal mode.
		assertEquals("silent while recording", AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		Thread.sleep(1000);
		runner.stopRecord();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		File wav = new File(app.getCacheDir(), "r.wav");
		runner.saveWavFile(wav.getPath());
		byte[] pcm = runner.getRocordBytes();
		// 16 kHz 16-bit mono is 32000 bytes a second, so about one second should give at least
		// 16000 bytes, yet less than the whole source.
		assertTrue("recorded " + pcm.length, pcm.length >= 16000 && pcm.length < voice.length);
		assertArrayEquals(Arrays.copyOf(voice, pcm.length), pcm); // the microphone's bytes
		// The saved WAV holds exactly the recorded bytes.
		assertArrayEquals(pcm, wavData(Files.readAllBytes(wav.toPath()), pcm.length / 2));
		// getRocordBytes hands the data over once; a second call gets an empty array.
		assertEquals(0, runner.getRocordBytes().length);

		// stopRecordWithNotSaveData grades the take: speech 200, up to 30244 bytes 202, silence 201
		assertEquals(200, record(runner, voice, 1600));
		// 300 ms is about 9600 bytes, under the 30244-byte limit, so even speech grades 202. At
		// 1600 ms it is about 51200 bytes.
		assertEquals(202, record(runner, voice, 300));
		// 64000 zero bytes are long enough, but silent.
		assertEquals(201, record(runner, new byte[64000], 1600));

		// each stopRecord keeps its take as a slice; the getters read slice i, the last is the last take, none is taken out
		runner.refrsehRecord();
		byte[][] takes = {VADUtilsTest.speech(1, 11), VADUtilsTest.speech(1, 12), VADUtilsTest.speech(1, 13)};
		for (byte[] take : takes) {
			new Mic(take);
			runner.startRecord();
			Thread.sleep(500);
			runner.stopRecord();
		}
		assertEquals(3, runner.getDataGroupLength());
		for (int i = 0; i < takes.length; i++) {
			byte[] slice = runner.getSliceRocordBytes(i);
			// 500 ms is about 16000 bytes, and at least half of that must arrive.
			assertTrue("slice " + i + ": " + slice.length, slice.length >= 8000);
			assertArrayEquals("slice " + i, Arrays.copyOf(takes[i], slice.length), slice);
		}
		// assertSame shows the last-take getter returns the very array held as slice 2.
		assertSame(runner.getSliceRocordBytes(2), runner.getLastRecordBytes());
		assertEquals(3, runner.getDataGroupLength());

		AudioRecordRunner.releaseAudioRecordRunnder(runner);
		// Release marks the runner ended and removes it from the static records list.
		assertTrue(runner.isRcordEnd() && !AudioRecordRunner.records.contains(runner));
	}

	@Test
	public void voiceRecorderCallsBackWithTheVolumeAndHandsTheDataOnce() throws Exception {
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		IRecordListener listener = new IRecordListener() {
			long interval;

			public void onStartRecord() {
				events.add("start");
			}

			public void onStopRecord() {
				events.add("stop");
			}

			public void onRecording(byte[] data, double volume) {
				// The reported volume must equal 10·log10 of the mean squared sample, and be above
				// 50. Otherwise a text is logged, so the event counts later fail and show it.
				double sum = 0; // expected: the buffer's mean power in dB
				for (int i = 0; i + 1 < data.length; i += 2) {
					// The low byte is masked to unsigned and the high byte keeps its sign, so the
					// cast to short gives the signed little-endian sample.
					sum += Math.pow((short) ((data[i] & 0xff) | (data[i + 1] << 8)), 2);
				}
				double dB = 10 * Math.log10(sum / (data.length / 2));
				events.add(Math.abs(dB - volume) < 1e-6 && volume > 50 ? "recording" : volume + " dB, not " + dB);
			}

			public long getInterval() {
				return interval;
			}

			public void setInterval(long val) {
				interval = val;
			}
		};
		VoiceRecorder recorder = new VoiceRecorder(RuntimeEnvironment.getApplication(), VoiceFormat.AUDIOFORMAT_16K16BIT_MONO);
		recorder.setRecordListener(listener, 5000); // out of range: the 500 ms default stays
		assertEquals(500, listener.getInterval());
		// 100 ms is accepted and written back to the listener.
		recorder.setRecordListener(listener, 100);
		assertEquals(100, listener.getInterval());

		byte[] voice = VADUtilsTest.speech(4, 9);
		// Two takes on one recorder check that it records again after a stop.
		for (int take = 0; take < 2; take++) {
			events.clear();
			Mic mic = new Mic(voice);
			recorder.startRecord();
			assertEquals("start", events.get(0));
			// At 100 ms per callback, three callbacks need about 300 ms of recording.
			waitFor("recording callbacks", 10000, () -> Collections.frequency(events, "recording") >= 3);
			recorder.stopRecord();
			// Joining the Mic's reader thread waits for the recording loop to finish, so the stop
			// callback has run before events are counted.
			mic.reader.join(5000);
			assertEquals(events.toString(), 1, Collections.frequency(events, "stop"));
			// The events may only be start, stop and recording; any volume-mismatch text breaks
			// this equality.
			assertEquals(events.toString(), events.size(), 2 + Collections.frequency(events, "recording"));
			byte[] data = recorder.getRecordData();
			assertTrue("take " + take + ": " + data.length, data.length >= 3 * 8000 && data.length < voice.length);
			assertArrayEquals(Arrays.copyOf(voice, data.length), data);
			// The data is handed over once; a second call returns null.
			assertNull("only once per recording", recorder.getRecordData());
		}
		recorder.releaseRecord();
	}

	@Test
	public void workerRunsJobsOnItsOwnLooperUntilRetired() throws Exception {
		Worker worker = new Worker("misc9");
		worker.hire();
		// hire starts the thread. WAITING or TIMED_WAITING means its looper is idle and can take
		// jobs.
		waitFor("the worker's looper", 5000, () -> worker.getState().toString().endsWith("WAITING"));

		CompletableFuture<Object[]> ran = new CompletableFuture<>();
		// The job records its thread and looper to show it ran on the worker, not on the main
		// looper.
		worker.assignJob(() -> ran.complete(new Object[] {Thread.currentThread(), Looper.myLooper()}));
		Object[] on = ran.get(5, TimeUnit.SECONDS);
		assertSame(worker, on[0]);
		assertTrue(on[1] != null && on[1] != Looper.getMainLooper());

		// a job removed while the worker is busy never runs
		CompletableFuture<Void> release = new CompletableFuture<>();
		// This job blocks the worker until release completes, so the next job stays queued and can
		// be removed.
		worker.assignJob(release::join);
		List<String> removedRan = new ArrayList<>();
		Runnable removed = () -> removedRan.add("ran");
		worker.assignJob(removed);
		worker.removeJob(removed);
		release.complete(null);

		worker.retire();
		worker.join(5000);
		assertFalse("a retired worker's thread ends", worker.isAlive());
		// Checked after join, when the worker can no longer run anything.
		assertTrue(removedRan.isEmpty());
	}

	@Test
	public void workerTakesAJobAtOnceAndEndsWhenDestroyed() throws Exception {
		Worker worker = new Worker("misc9b");
		worker.hire();
		CompletableFuture<Thread> ran = new CompletableFuture<>();
		// No wait for the looper first; the job must still run.
		worker.assignJob(() -> ran.complete(Thread.currentThread()));
		assertSame(worker, ran.get(5, TimeUnit.SECONDS));
		worker.destroy();
		worker.join(5000);
		assertFalse("a destroyed worker's thread ends", worker.isAlive());
	}

	/** Android 7 and later: an app without do-not-disturb access may not silence the ringer. */
	@Implements(AudioManager.class)
	public static class NoDndAudioManager extends ShadowAudioManager {
		@Implementation
		@Override
		protected void setRingerMode(int mode) {
			// Only silent mode is refused, as on a device without do-not-disturb access; other
			// modes go to the normal shadow.
			if (mode == AudioManager.RINGER_MODE_SILENT) {
				throw new SecurityException("Not allowed to change Do Not Disturb state");
			}
			super.setRingerMode(mode);
		}
	}

	/** The recorder's gain control and noise suppressor (mAGC, mNS): on, off or none. */
	private static List<String> effects(Object recorder) throws Exception {
		List<String> states = new ArrayList<>();
		for (String name : new String[] {"mAGC", "mNS"}) {
			// The fields are private, so they are read by reflection.
			Field f = recorder.getClass().getDeclaredField(name);
			f.setAccessible(true);
			AudioEffect e = (AudioEffect) f.get(recorder);
			states.add(e == null ? "none" : e.getEnabled() ? "on" : "off");
		}
		return states;
	}

	/** On a device with gain control (SDK 35 here) both recorders switch it and noise suppression on, and record without silencing the ringer. */
	@Test
	@Config(shadows = NoDndAudioManager.class)
	public void recordersUseGainControlAndRecordWhereTheRingerMayNotBeSilenced() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Registering an AGC descriptor makes gain control appear available, so the recorders
		// create both effects.
		ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_AGC.toString(),
				UUID.randomUUID().toString(), AudioEffect.EFFECT_INSERT, "AGC", "misc9"));
		List<String> on = Arrays.asList("on", "on"), none = Arrays.asList("none", "none");
		byte[] voice = VADUtilsTest.speech(2, 7);

		VoiceRecorder recorder = new VoiceRecorder(app, VoiceFormat.AUDIOFORMAT_16K16BIT_MONO);
		assertEquals(on, effects(recorder));
		Mic mic = new Mic(voice);
		recorder.startRecord();
		Thread.sleep(500);
		recorder.stopRecord();
		// Recording still works although silencing the ringer throws under this shadow.
		assertTrue("recorded with the ringer on", recorder.getRecordData().length >= 8000);
		mic.reader.join(5000);
		recorder.releaseRecord();
		// After releaseRecord both effect fields are null.
		assertEquals(none, effects(recorder));

		AudioRecordRunner runner = AudioRecordRunner.newAudioRecordRunnderInstance(app);
		assertEquals(on, effects(runner));
		new Mic(voice);
		runner.startRecord();
		Thread.sleep(500);
		runner.stopRecord();
		assertTrue("recorded with the ringer on", runner.getRocordBytes().length >= 8000);
		AudioRecordRunner.releaseAudioRecordRunnder(runner);
		// Releasing the runner clears its effects the same way.
		assertEquals(none, effects(runner));
	}

	@Test
	public void zipUtilsWavHeadMakesTheSameWavAsSaveVoiceData() throws Exception {
		byte[] pcm = VADUtilsTest.speech(0.5, 8);
		byte[] wav = ZipUtils.noCompressWithWaVHead(pcm);
		// A 44-byte header followed by the raw PCM.
		assertEquals(44 + pcm.length, wav.length);
		// RIFF at offset 0, "WAVEfmt " (eight bytes, with the space) at 8, and "data" at 36, as in
		// the standard WAV header.
		assertEquals("RIFF WAVEfmt  data", new String(wav, 0, 4) + " " + new String(wav, 8, 8) + " " + new String(wav, 36, 4));
		assertArrayEquals(pcm, wavData(wav, pcm.length / 2));

		SaveVoiceData.savefile(pcm, "misc9");
		File saved = new File(Environment.getExternalStorageDirectory(), "VAD_voice_data/misc9.wav");
		// The two helpers must produce identical bytes, header included.
		assertArrayEquals("as SaveVoiceData writes it", Files.readAllBytes(saved.toPath()), wav);
		byte[] gz = ZipUtils.byteCompressWithWaVHead(pcm);
		// byteCompressWithWaVHead gives the same WAV, gzipped.
		assertArrayEquals(wav, new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes());
	}
}
