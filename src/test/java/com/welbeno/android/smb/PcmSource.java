package com.welbeno.android.smb;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Feeds 16-bit little-endian PCM to AudioRecord.read under Robolectric, paced like a 16 kHz mono
 * microphone (the voice screens record for a time, not a number of bytes) and starting over at the end,
 * so that it keeps producing while a screen records. Set with ShadowAudioRecord.setSource.
 */
public class PcmSource implements ShadowAudioRecord.AudioRecordSource {
	private final ByteBuffer pcm;

	public PcmSource(byte[] pcmLittleEndian16) {
		pcm = ByteBuffer.wrap(pcmLittleEndian16).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** A speech-like voice: harmonics of f0 with a syllable-rate envelope and a little noise. */
	public static byte[] voice(double f0, double seconds, double amplitude, long seed) {
		java.util.Random random = new java.util.Random(seed);
		int n = (int) (16000 * seconds);
		ByteBuffer out = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < n; i++) {
			double t = i / 16000.0;
			double envelope = 0.55 + 0.45 * Math.sin(2 * Math.PI * 4 * t);
			double v = 0;
			for (int h = 1; h <= 6; h++) {
				v += Math.sin(2 * Math.PI * f0 * h * t) / h;
			}
			v = v * envelope * 0.5 + (random.nextDouble() - 0.5) * 0.02;
			out.putShort((short) Math.max(-32767, Math.min(32767, v * amplitude * 32767)));
		}
		return out.array();
	}

	private void pace(int bytes) {
		try {
			Thread.sleep(Math.max(1, bytes / 32));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void rewindIfDone() {
		if (!pcm.hasRemaining()) {
			pcm.rewind();
		}
	}

	@Override
	public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
		int n;
		synchronized (this) {
			rewindIfDone();
			n = Math.min(len, pcm.remaining() / 2);
			pcm.asShortBuffer().get(buf, off, n);
			pcm.position(pcm.position() + 2 * n);
		}
		pace(2 * n);
		return n;
	}

	@Override
	public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
		int n;
		synchronized (this) {
			rewindIfDone();
			n = Math.min(len, pcm.remaining());
			pcm.get(buf, off, n);
		}
		pace(n);
		return n;
	}

	@Override
	public int readInDirectBuffer(ByteBuffer buf, int len, boolean blocking) {
		int n;
		synchronized (this) {
			rewindIfDone();
			n = Math.min(Math.min(len, buf.remaining()), pcm.remaining());
			ByteBuffer slice = pcm.slice();
			slice.limit(n);
			buf.put(slice);
			pcm.position(pcm.position() + n);
		}
		pace(n);
		return n;
	}
}
