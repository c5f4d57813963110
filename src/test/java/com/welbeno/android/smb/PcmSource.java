package com.welbeno.android.smb;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.robolectric.shadows.ShadowAudioRecord;

/** Feeds 16-bit little-endian PCM to AudioRecord.read(short[]|byte[]|ByteBuffer) under Robolectric. */
public class PcmSource implements ShadowAudioRecord.AudioRecordSource {
    private final ByteBuffer pcm;

    public PcmSource(byte[] pcmLittleEndian16) {
        pcm = ByteBuffer.wrap(pcmLittleEndian16).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override public synchronized int readInShortArray(short[] buf, int off, int len, boolean blocking) {
        int n = Math.min(len, pcm.remaining() / 2);
        pcm.asShortBuffer().get(buf, off, n);
        pcm.position(pcm.position() + 2 * n);
        return n;
    }

    @Override public synchronized int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
        int n = Math.min(len, pcm.remaining());
        pcm.get(buf, off, n);
        return n;
    }

    @Override public synchronized int readInDirectBuffer(ByteBuffer buf, int len, boolean blocking) {
        int n = Math.min(Math.min(len, buf.remaining()), pcm.remaining());
        ByteBuffer slice = pcm.slice();
        slice.limit(n);
        buf.put(slice);
        pcm.position(pcm.position() + n);
        return n;
    }
}
