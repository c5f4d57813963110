/*
 * Records mono 16-bit PCM from the microphone on a background thread, appending every read to an
 * in-memory buffer and, at most once per interval, passing the read buffer and its loudness in
 * decibels to a listener. The constructor picks 8 kHz or 16 kHz and opens the AudioRecord,
 * attaching gain control and noise suppression where the platform allows. startRecord launches
 * recordRunner, which silences the ringer and loops on read while isRecording holds, and
 * stopRecord clears that flag and restores the saved ringer mode. recordData is shared between the
 * recording thread and getRecordData, both guarded by this object's monitor. The calls run in
 * order: construct, optionally setRecordListener, startRecord, stopRecord, getRecordData, then
 * releaseRecord.
 */
package com.welbeno.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录音管理器
 * 
 */
@SuppressLint("NewApi")
public class VoiceRecorder {
	
	private Context context = null;
	
	private int bufferSize = 0;
	private AudioRecord audioRecord = null;
	private AutomaticGainControl mAGC = null;
	private NoiseSuppressor mNS = null;
	private boolean isVesionGt41 = false;

	private AudioManager audioManager;
	private int ringerMode;

	/**
	 * Set by startRecord and stopRecord on the caller's thread and polled by the recording loop,
	 * so it is atomic for cross-thread visibility.
	 */
	private AtomicBoolean isRecording = new AtomicBoolean(false);
	/**
	 * Each read replaces this with a new array of the old length plus readsize, so it grows for
	 * the whole recording until getRecordData takes it.
	 */
	private byte[] recordData = new byte[0];
	private IRecordListener recordListener;
	private long interval = 500;
	private long sleepTime = 200;
	/**
	 * Set once getRecordData hands the buffer over; until the next startRecord, later calls return
	 * null.
	 */
	private boolean isUseData = false;
	
	private long lastCallbackTime = 0;
	private long currentTime = 0;
	
	/**
	 * 初始化
	 * @param context
	 * @param voiceFormat: 录音格式：如：VoiceFormat.AUDIOFORMAT_16K16BIT_MONO
	 */
	public VoiceRecorder(final Context context, int voiceFormat) {
		this.context = context;
		// Any value other than the 8 kHz constant, unknown values included, records at 16 kHz.
		switch (voiceFormat) {
		case VoiceFormat.AUDIOFORMAT_8K16BIT_MONO:
			recordInit(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO);
			break;

		default:
			recordInit(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO);
			break;
		}
	}

	/**
	 * 录音初始化
	 * @param audioSource: 声音来源，与AudioRecord构造方法形式的第一个参数项一致
	 * @param sampleRateInHz: 语音采样率，与AudioRecord构造方法形式的第二个参数项一致
	 * @param pcmBit: Pcm位宽，与AudioRecord构造方法形式的第三个参数项一致
	 * @param channelFormat: 音声格式，与AudioRecord构造方法形式的第四个参数项一致
	 */
	private void recordInit(int audioSource, int sampleRateInHz, int pcmBit, int channelFormat) {
		isVesionGt41 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		// The minimum buffer size also serves as the read size, so each read returns at most this
		// many bytes.
		bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelFormat, pcmBit);
		audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelFormat, pcmBit, bufferSize); // 音频来源,采样频率,声道,量化位数,缓冲区大小
		// Read once here, so every stop restores the ringer mode seen at construction rather than
		// the one in effect at start.
		ringerMode = audioManager.getRingerMode();
		// Both effects are tied to this recorder's session only on API 16 or later and when gain
		// control is available; noise suppression shares that same check.
		if (isVesionGt41 && AutomaticGainControl.isAvailable()) {
			int asid = audioRecord.getAudioSessionId();
			mAGC = AutomaticGainControl.create(asid);
			if (null != mAGC) {
				mAGC.setEnabled(true);
			}
			mNS = NoiseSuppressor.create(asid);
			if (null != mNS) {
				mNS.setEnabled(true);
			}
		}
	}

	/**
	 * 设置录音回调
	 * @param recordListener
	 * @param interval: 录音时回调间隔时间，对应是onRecording()，有效值为：10ms--1000ms
	 */
	public void setRecordListener(IRecordListener recordListener, long interval) {
		// Out-of-range values such as 5 or 2000 keep the previous interval (500 ms by default),
		// and the interval in effect is written back to the listener.
		if (interval >= 10 && interval <= 1000) {
			this.interval = interval;
		}
		recordListener.setInterval(this.interval);
		this.recordListener = recordListener;
	}

	/**
	 * 开始录音
	 */
	public void startRecord() {
		if (recordListener != null) recordListener.onStartRecord();
		try {
			// With lastCallbackTime at 0, the first read fires onRecording at once, because the current
			// time exceeds any interval.
			lastCallbackTime = 0;
			isUseData = false;
			isRecording.set(true);
			Thread recordThread = new Thread(recordRunner);
			recordThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		isRecording.set(false);
		if (recordListener != null) recordListener.onStopRecord();
		try {
			// The pause gives the recording loop time to see the cleared flag and stop the
			// AudioRecord before the ringer mode is restored.
			Thread.sleep(sleepTime);
			audioManager.setRingerMode(ringerMode);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取一次录音片断
	 * @return
	 */
	public synchronized byte[] getRecordData() {
		byte[] recordData = null;
		if (!isUseData) {
			isUseData = true;
			recordData = this.recordData;
			this.recordData = new byte[0];
		}
		
		return recordData;
	}

	/**
	 * 释放资源
	 */
	public void releaseRecord() {
		// Mirrors the condition in recordInit, so effects are released only where they could have
		// been created.
		if (isVesionGt41 && AutomaticGainControl.isAvailable()) {
			if (null != mAGC) {
				mAGC.release();
				mAGC = null;
			}
			if (null != mNS) {
				mNS.release();
				mNS = null;
			}
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * 录音线程
	 */
	Runnable recordRunner = new Runnable() {
		@Override
		public void run() {
			try {
				// The ringer stays silent for the whole recording, and ringerMode is restored when
				// recording stops. Without do-not-disturb access the ringer stays as it is and the
				// recording goes on.
				try {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				audioRecord.startRecording();
				recordAudioData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 录音
		 * @throws Exception
		 */
		private void recordAudioData() throws Exception {
			int readsize = 0; // 读取存放到缓冲区的数据的长度，如果读取出错则可能是读取到的数据出错代表读取失败
			byte[] audiodata = new byte[bufferSize];
			while (isRecording.get()) {
				// A zero or negative result adds nothing to recordData and fires no callback.
				readsize = audioRecord.read(audiodata, 0, bufferSize); // 读取录音到的数据，最多读取了bufferSize个数据
				if (readsize > 0) {
					synchronized (VoiceRecorder.this) {
						recordData = byteMerger(recordData, subBytes(audiodata, 0, readsize));
					}
				}
				if (recordListener != null && readsize > 0) {
					// readsize / 2 is the number of 16-bit samples this read produced.
					double decibelValue = getVolume(audiodata, readsize / 2); 
					currentTime = System.currentTimeMillis();
					// Fires only when more than interval ms have passed since the last callback;
					// reads in between still go into recordData but are not reported.
					if (currentTime - lastCallbackTime > interval) {
						recordListener.onRecording(audiodata, decibelValue);
						lastCallbackTime = currentTime;
					}
				}
			}
			
			try {
				if (audioRecord != null) {
					audioRecord.stop();
					Thread.sleep(sleepTime);
					audioManager.setRingerMode(ringerMode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * @Description 获取分贝值
	 * @param byteArr:一定时间内录到的数据
	 * @param readSize:数据大小
	 * @return 分贝值
	 */
	private static double getVolume(byte[] byteArr, int readSize) {
		// 将 buffer 内容取出，进行平方和运算
		short[] buffer = byteArray2ShortArray(byteArr, readSize);
		long v = 0;
		for (int i = 0; i < buffer.length; i++) {
			// Each square is at most 32768 squared, 2^30, so it fits in an int before joining the
			// long sum.
			v += buffer[i] * buffer[i];
		}
		// 平方和除以数据总长度，得到音量大小。
		double volume = 10 * Math.log10(v / (double) readSize);
		// The value is 10 * log10 of the mean square: samples all of magnitude 100 give 40, and an
		// all-zero read gives negative infinity.
		return volume;
	}

	/**
	 * Builds each sample from a little-endian pair, even byte low and odd byte high, so items may
	 * be at most half the array length.
	 */
	private static short[] byteArray2ShortArray(byte[] data, int items) {
		short[] retVal = new short[items];
		for (int i = 0; i < retVal.length; i++)
			retVal[i] = (short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] & 0xff) << 8);
		
		return retVal;
	}

    /**
     * Copies count bytes starting at begin into a new array; here it trims the read buffer to the
     * bytes actually read.
     */
    private byte[] subBytes(byte[] buffer,int begin,int count) {
    	byte[] bs = new byte[count];
        for (int i = begin; i < begin + count; i++) {
        	bs[i - begin] = buffer[i];
		}

        return bs;
    }

    /**
     * Returns a new array with second appended after first.
     */
    private byte[] byteMerger(byte[] first, byte[] second) {
		byte[] merged = new byte[first.length+second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}
}
