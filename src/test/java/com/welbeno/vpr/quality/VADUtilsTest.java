package com.welbeno.vpr.quality;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The voice quality check as the voice screens and the QualityTest tool call it (plain Java). */
public class VADUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 16 kHz PCM like speech: 200 ms noisy syllables (peak level) and 100 ms pauses at a faint floor, clipped at +-clip. */
	public static byte[] speech(double seconds, double level, double floor, int clip, long seed) {
		Random r = new Random(seed);
		ByteBuffer out = ByteBuffer.allocate((int) (16000 * seconds) * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; out.hasRemaining(); i++) {
			int p = i % 4800;
			double v = r.nextGaussian() * (level * (p < 3200 ? Math.sin(Math.PI * p / 3200) : 0) + floor);
			out.putShort((short) Math.max(-clip, Math.min(clip, Math.round(v))));
		}
		return out.array();
	}

	public static byte[] speech(double seconds, long seed) {
		return speech(seconds, 3000, 20, 32767, seed);
	}

	@Test
	public void codesForSpeechSilenceClippingAndShortVoiceAndMuteRemoval() {
		byte[] valid = speech(2, 1);
		assertEquals(200, VADUtils.checkWavData(valid));
		assertEquals(200, VADUtils.checkWavData2(valid));
		assertFalse(VADUtils.noiseDetect(valid));

		byte[] silence = new byte[64000];
		assertEquals(201, VADUtils.checkWavData(silence));
		assertTrue(VADUtils.noiseDetect(silence));

		// clipped at 2500: 截幅 (209) for checkWavData; NoTruncation and checkWavData2 let it pass
		byte[] clipped = speech(2, 3000, 20, 2500, 1);
		assertEquals(209, VADUtils.checkWavData(clipped));
		assertEquals(200, VADUtils.checkWavDataWithNoTruncation(clipped));
		assertEquals(200, VADUtils.checkWavData2(clipped));

		byte[] tooShort = speech(0.15, 2); // too short to hold 100 ms of voice
		assertEquals(201, VADUtils.checkWavData(tooShort));
		assertTrue(VADUtils.noiseDetect(tooShort));

		assertEquals(203, VADUtils.checkWavData(speech(2, 400, 20, 32767, 1)));
		assertEquals(204, VADUtils.checkWavData2(speech(2, 14000, 20, 32767, 1)));
		assertEquals(205, VADUtils.checkWavData(speech(2, 3000, 1500, 32767, 1)));

		// removeMuteVoice cuts 1 s of silence before and 1.5 s after the voice each to under 200 ms, keeping the voice
		byte[] padded = new byte[112000];
		System.arraycopy(speech(1, 3), 0, padded, 32000, 32000);
		byte[] trimmed = VADUtils.removeMuteVoice(padded);
		assertEquals("all of the voice is kept", nonZero(padded), nonZero(trimmed));
		int lead = 0, trail = 0;
		while (trimmed[lead] == 0) lead++;
		while (trimmed[trimmed.length - 1 - trail] == 0) trail++;
		assertTrue("silence kept: " + lead + " bytes before, " + trail + " after", lead > 0 && lead < 6400 && trail > 0 && trail < 6400);
		assertArrayEquals(silence, VADUtils.removeMuteVoice(silence));

		// empty or missing audio holds no voice
		assertTrue(VADUtils.noiseDetect(new byte[0]) && VADUtils.noiseDetect(null));
		assertArrayEquals(new byte[0], VADUtils.removeMuteVoice(new byte[0]));
	}

	/** Both checks' flags for one 4000-sample segment between 4000-sample gaps, with n samples of the segment at -32768. */
	private static List<Integer> grade(double gapLevel, double voiceLevel, int n) {
		Random r = new Random(1);
		short[] wave = new short[12000];
		for (int i = 0; i < wave.length; i++) {
			wave[i] = (short) Math.round(r.nextGaussian() * (i >= 4000 && i < 8000 ? voiceLevel : gapLevel));
		}
		for (int i = 0; i < n; i++) {
			wave[4000 + 50 * i] = Short.MIN_VALUE;
		}
		return Arrays.asList(SpeechQuality.checkSpeechQuality(wave, new ArrayList<>(List.of(new VADUtils.WaveSeg(4000, 4000)))),
				SpeechQuality.checkSpeechQuality2(wave, new ArrayList<>(List.of(new VADUtils.WaveSeg(4000, 4000)))));
	}

	@Test
	public void segmentsQuieterThanTheNoiseOrClippedAtTheNegativeEndAreFlagged() {
		assertEquals(Arrays.asList(1, 1), grade(20, 3000, 0)); // clean voice
		assertEquals("SNR too low", Arrays.asList(128, 128), grade(1500, 900, 0));
		assertEquals("too loud", Arrays.asList(64, 64), grade(20, 3000, 40));
	}

	private static long nonZero(byte[] b) {
		return IntStream.range(0, b.length).filter(i -> b[i] != 0).count();
	}

	/** QualityTest checks the files of "f:\bad\bad" (here a folder so named in the working directory), run in a temp folder. */
	@Test
	public void qualityTestToolRunsOverItsFolder() throws Exception {
		File work = tmp.newFolder("run");
		File folder = new File(work, "f:\\bad\\bad");
		assertTrue(folder.mkdirs());
		Files.write(new File(folder, "voice-200.pcm").toPath(), speech(2, 4));
		Files.write(new File(folder, "silence-201.pcm").toPath(), new byte[32000]);
		Files.write(new File(folder, "clipped-209.pcm").toPath(), speech(2, 3000, 20, 2500, 5));
		Files.write(new File(folder, "loud-200.pcm").toPath(), speech(2, 14000, 20, 32767, 6));

		String classes = new File(test.QualityTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes, "test.QualityTest")
				.directory(work).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(out, 0, p.exitValue());
		assertTrue(out, out.contains("3/(3+1) =0.75"));
		String result = Files.readString(new File(work, "test_result.txt").toPath());
		for (String entry : new String[] {"voice-200.pcm\n200\n", "silence-201.pcm\n201\n", "clipped-209.pcm\n209\n", "loud-200.pcm\n204\n"}) {
			assertTrue(result, result.contains(entry));
		}
	}
}
