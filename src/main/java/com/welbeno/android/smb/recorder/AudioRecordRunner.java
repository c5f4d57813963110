/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a queue of segments and writes them out
 * as a WAV file. startRecord mutes the ringer if asked, starts the AudioRecord and launches a
 * thread that runs recordRunner; that thread keeps reading into memory while isRecording is true.
 * The stop methods clear that flag and sleep so the reader can publish recordDatas. stopRecord
 * then appends recordDatas to allDatas. allDatas can be read by index, drained whole, or written
 * with a 44-byte header by saveWavFile. The static records list tracks every instance made by the
 * factory so all of them can be released at once.
 */
package com.welbeno.android.smb.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import com.welbeno.android.smb.data.SMBConst;
import com.welbeno.vpr.quality.VADUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class AudioRecordRunner {
	// ========================================================================
	// Fields
	// ------------------------------------------------------------------------
	public long singleRecordNumber = System.currentTimeMillis();
	AudioRecord audioRecord;
	AudioManager audioManager;
	Context context;
	int bufferSize;
	AtomicBoolean isRecording;
	/**
	 * Ringer mode read once in the constructor; the stop, refresh and error paths restore it after
	 * startRecord has switched to silent.
	 */
	int ringerMode;
	static boolean isVesionGt41;
	static {
		// The effects code runs only when this is true, which means API level 16 or higher.
		isVesionGt41 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	/**
	 * Every instance made by newAudioRecordRunnderInstance is added here; the release methods
	 * remove entries.
	 */
	public static List<AudioRecordRunner> records = new ArrayList<AudioRecordRunner>();
	// 自动增益 噪声抑制
	AutomaticGainControl mAGC;
	NoiseSuppressor mNS;

	// ========================================================================
	// Constructors
	// ------------------------------------------------------------------------
	private AudioRecordRunner(Context context) {
		audioManager = null;
		bufferSize = 0;
		isRecording = new AtomicBoolean(false);
		this.context = context;
		// reRecord must run before getRingerMode below, because it is what replaces the null
		// audioManager set above.
		reRecord();
		allDatas = new ConcurrentLinkedQueue<byte[]>();
		ringerMode = audioManager.getRingerMode();
		recordDatas = new byte[0];
	}

	// ========================================================================
	// Methods
	// ------------------------------------------------------------------------
	public static AudioRecordRunner newAudioRecordRunnderInstance(Context context) {
		// Only this factory adds an instance to records; the constructor is private.
		AudioRecordRunner runner = new AudioRecordRunner(context);
		records.add(runner);
		return runner;
	}

	/**
	 * Releases the native recorder and effects before removing the instance from the registry.
	 */
	public static void releaseAudioRecordRunnder(AudioRecordRunner r) {
		r.recordRelease();
		records.remove(r);
	}

	/**
	 * Releases every registered instance, then empties the list once the loop ends.
	 */
	public static void releaseAllAudioRecordRunnder() {
		for (AudioRecordRunner r : records){
			r.recordRelease();
		}
		records.clear();
	}

	/**
	 * Re-creates the recorder if it was released, or stops it if it is capturing. It then drops
	 * all segments and the pending recordDatas, restores the ringer and clears the recording flag.
	 */
	public void refrsehRecord() {
		if (audioRecord == null) {
			initAudioRecord();
		} else if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.stop();
		}
		allDatas.clear();
		allDatas = new ConcurrentLinkedQueue<byte[]>();
		recordDatas = new byte[0];
		audioManager.setRingerMode(ringerMode);
		isRecording.set(false);
		singleRecordNumber = System.currentTimeMillis();
	}

	/**
	 * Frees the effects only when the same version and availability checks used to create them
	 * pass. It then frees the recorder; a null audioRecord afterwards makes isRcordEnd return
	 * true.
	 */
	public void recordRelease() {
		if (isVesionGt41) {
			if (AutomaticGainControl.isAvailable()) {
				if (mAGC != null) {
					mAGC.release();
					mAGC = null;
				}
				if (mNS != null) {
					mNS.release();
					mNS = null;
				}
			}
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * Looks up the audio service again and builds a new AudioRecord; the previous one is not
	 * released here.
	 */
	public void reRecord() {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		initAudioRecord();
	}

	public boolean isRcordEnd() {
		return (audioRecord == null);
	}

	/**
	 * Uses the smallest buffer the platform allows for these settings; recordAudioData reads in
	 * chunks of the same size.
	 */
	private void initAudioRecord() {
		int audioSource = MediaRecorder.AudioSource.MIC;
		int sampleRateInHz = 16000;
		int channelConfig = AudioFormat.CHANNEL_IN_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
		audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
		try {
			if (isVesionGt41) {
				// The noise suppressor is created only when automatic gain control is available,
				// and both attach to the recorder's session. A failure here is logged and the
				// recorder is still kept.
				if (AutomaticGainControl.isAvailable()) {
					int audioSessionId = audioRecord.getAudioSessionId();
					mAGC = AutomaticGainControl.create(audioSessionId);
					mAGC.setEnabled(true);
					mNS = NoiseSuppressor.create(audioSessionId);
					mNS.setEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("AudioRecordRunner", "initAudioRecord error!" + e.getMessage());
		}
	}

	public void startRecord() {
		startRecord(true);
	}

	/**
	 * When is2Slient is true the ringer is set to silent first. If startRecording or starting the
	 * thread throws, the saved ringer mode is put back.
	 */
	public void startRecord(boolean is2Slient) {
		try {
			// record start
			if (is2Slient) {
				// 没有免打扰权限时不能静音，照常录音
				try {
					// A SecurityException here is only printed, so recording still starts without
					// muting.
					audioManager.setRingerMode((audioManager.RINGER_MODE_SILENT));
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
			audioRecord.startRecording();
			isRecording.set(true);
			// Each call starts a new reader thread; it exits once isRecording turns false.
			Thread t = new Thread(recordRunner);
			audioRecord.getState();
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("AudioRecordRunner", "startRecord error!" + e.getMessage());
			if (is2Slient) {
				audioManager.setRingerMode(ringerMode);
			}
		}
	}


	VADUtils mQuality_Inspection = new VADUtils() {};
	// 存放所有分段的录音数据
	public ConcurrentLinkedQueue<byte[]> allDatas;
	volatile byte[] recordDatas;

	/**
	 * 停止录制
	 */
	public int stopRecordWithNotSaveData() {
		// Stays 0 if any exception is thrown below. The captured recordDatas is not added to
		// allDatas; pushRecordDataToQueue can do that later.
		int mQuality_Inspection_Result = 0;
		try {
			isRecording.set(false);
			try {
				// The pause gives the reader thread time to leave its loop and assign recordDatas
				// before its length is checked.
				Thread.sleep(200L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
				Log.i("AudioRecordRunner", "stopRecordWithNotSaveData sleep error!" + interruptedexception.getMessage());
			}
			if (audioRecord != null) {
				audioRecord.stop();
				Thread.sleep(200L);
			}

			// 恢复响铃模式
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				audioRecord.stop();
			}
			audioManager.setRingerMode(ringerMode);

			// A capture of 30244 bytes or fewer is reported as not enough voice without calling
			// the checker.
			if (recordDatas.length <= (44+30200)) {
				mQuality_Inspection_Result = SMBConst.QualityResult.QUALITY_VOICE_NOT_ENOUGH;
			}else{
				mQuality_Inspection_Result =  VADUtils.checkWavData(recordDatas);
				Log.e("","" + mQuality_Inspection_Result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("AudioRecordRunner", "stopRecordWithNotSaveData error!" + e.getMessage());
		}

		return mQuality_Inspection_Result;

	}
	/**
	 * Appends the current capture as a new segment and resets it, so the same capture is not
	 * queued twice.
	 */
	public void pushRecordDataToQueue() {
		allDatas.add(recordDatas);
		recordDatas = new byte[0];
	}
	public void record_on() {

	}

	public void stopRecord() {
		stopRecord(true, false);
	}

	/**
	 * isReVoice true discards the current capture instead of queuing it. is2RebackVoice false
	 * leaves the ringer silent; interruptByPhone uses both flags.
	 */
	public void stopRecord(boolean is2RebackVoice, boolean isReVoice) {
		try {
			isRecording.set(false);
			try {
				Thread.sleep(200L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
				Log.i("AudioRecordRunner", "stopRecord sleep error!" + interruptedexception.getMessage());
			}
			// 停止录音
			if (audioRecord != null) {
				audioRecord.stop();
				Thread.sleep(200L);
				// A length-0 capture is still queued as an empty segment.
				if (!isReVoice) {
					Log.i("AudioRecordRunner", "allDatas:" + (this.allDatas == null) + "recordDatas:" + (recordDatas == null) + recordDatas.length);
					allDatas.add(recordDatas);
					System.out.println("Record List AllDatas Size:" + getDataSize());
				}
			}

			if (is2RebackVoice) {
				// 恢复响铃模式
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					audioRecord.stop();
				}


				audioManager.setRingerMode(ringerMode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("AudioRecordRunner", "stopRecord error!" + e.getMessage());
		}
	}

	/**
	 * Runs on the thread started by startRecord and writes recordDatas, which is volatile so the
	 * stop methods see the new array.
	 */
	Runnable recordRunner = new Runnable() {
		@Override
		public void run() {
			try {
				recordAudioData();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("AudioRecordRunner", "recordAudioData error!" + e.getMessage());
			}
		}

		private void recordAudioData() throws Exception {
			//录音操作
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			byte[] audiodata = new byte[bufferSize];
			Log.i("AudioRecordRunner", "recordAudioData bufferSize:" + bufferSize);
			int readsize = 0;
			// A read that returns zero or a negative error code is skipped, and the loop keeps
			// polling until the flag is cleared.
			while (isRecording.get()) {
				readsize = audioRecord.read(audiodata, 0, bufferSize);
				if (readsize > 0) {
					//录音数据写到内存
					arrayOutputStream.write(audiodata, 0, readsize);
					Log.i("AudioRecordRunner", "recordAudioData write data to stream:" + readsize);
				}
			}

			// recordDatas is replaced only after the loop ends, so during capture it still holds
			// the previous value.
			recordDatas = arrayOutputStream.toByteArray();
			System.out.println("record data size:" + recordDatas.length);
			arrayOutputStream.flush();
			arrayOutputStream.close();
			Log.i("AudioRecordRunner", "recordAudioData record data size:" + recordDatas.length);
		}
	};

	/**
	 * Stops and restores the ringer but drops the segment captured so far.
	 */
	public void interruptByPhone() {
		try {
			stopRecord(true, true);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("AudioRecordRunner", "interruptByPhone error!" + e.getMessage());
		}
	}

	/**
	 * Mutes again and starts a new capture; startRecord() also requests silent mode, so the ringer
	 * is set twice.
	 */
	public void rebackFromPhone() {
		try {
			this.audioManager.setRingerMode((audioManager.RINGER_MODE_SILENT));
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		try {
			startRecord();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("AudioRecordRunner", "rebackFromPhone error!" + e.getMessage());
		}
	}

	public int getDataGroupLength() {
		return allDatas.size();
	}

	/**
	 * Walks the FIFO queue, so index 0 is the oldest segment. An index at or past the size makes
	 * the iterator throw NoSuchElementException.
	 */
	public byte[] getSliceRocordBytes(int i) {
		Iterator<byte[]> slices = allDatas.iterator();
		for (int j = 0; j < i; j++) {

			slices.next();
		}

		return slices.next();
	}

	public byte[] getLastRecordBytes() {
		int groupLen = getDataGroupLength();
		return groupLen > 0 ? getSliceRocordBytes(groupLen - 1) : new byte[0];
	}

	/**
	 * Empties allDatas with poll while concatenating segments in queue order; with no segments it
	 * returns an empty array.
	 */
	public byte[] getRocordBytes() throws IOException {
		byte rds[] = null;
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		byte record[];

		do {
			rds = allDatas.poll();
			if (rds == null)
				break;
			arrayOutputStream.write(rds);
		} while (true);
		record = arrayOutputStream.toByteArray();

		arrayOutputStream.flush();
		arrayOutputStream.close();
		return record;
	}

	/**
	 * Any existing file is deleted first. With no segments the new file stays at 0 bytes because
	 * no header is written.
	 */
	public void saveWavFile(String strFileName) throws Exception {
		File fileWave = new File(strFileName);
		if (fileWave.exists()) {
			fileWave.delete();
		}

		FileOutputStream wos = new FileOutputStream(fileWave);
		try {
			writeToStreamWithHeader(wos);
		} finally {
			wos.close();
		}
	}

	/**
	 * The stream is closed here and again by saveWavFile's finally block.
	 */
	private void writeToStreamWithHeader(OutputStream wos) throws Exception {

		if (allDatas.size() > 0) {
			writeWavHead(wos);

			for (Iterator<byte[]> i = allDatas.iterator(); i.hasNext(); wos.write(i.next())) {
				;
			}
			wos.flush();
			wos.close();

		}
	}

	/**
	 * Every multi-byte number is written little-endian, low byte first, by masking one byte per
	 * write call.
	 */
	public void writeWavHead(OutputStream wos) throws Exception {
		int sampleRate = 16000;

		// WAVE文件头一共有44个字节，定义如下
		// /////////////////////////////////////////////////////////////////////////////////////
		// field | size|byte order | Content
		// ///////////////////////////////////////////////////////////////////////////////////
		// RIFF chunk descriptor | | |
		// ///////////////////////////////////////////////////////////////////////////////////
		// 1-4 | 4 | big endian | ChunkID 输入"RIFF"
		// -------|------|--------------------------|---------------------------------------
		// 5-8 | 4 | little endian| ChunkSize 输入文件的字节数-8
		// -------|------|--------------------------|---------------------------------------
		// 9-12 | 4 | big endian | Format 必须输入"WAVE"
		// /////////////////////////////////////////////////////////////////////////////////////
		// fmt sub-chunk | | |
		// /////////////////////////////////////////////////////////////////////////////////////
		// 13-16 | 4 | big endian | sub-chunk id 必须输入"fmt "
		// -------|------|--------------------------|---------------------------------------
		// 17-20 | 4 | little endian| 10 00 00 00 | sub-chunk size 16
		// -------|------|--------------------------|---------------------------------------
		// 21-22 | 2 | little endian| 01 00 | AudioFormat 音频格式，原始PCM数据值为1
		// -------|------|--------------------------|---------------------------------------
		// 23-24 | 2 | little endian| 01 00 | NumChannels 单通道数目 1
		// -------|------|--------------------------|---------------------------------------
		// 25-28 | 4 | little endian| 80 3E 00 00 | Samplerate采样频率16000
		// -------|------|--------------------------|---------------------------------------
		// 29-32 | 4 | little endian| 00 7D 00 00 | Byte Rate=Samplerate*NumChannels*BitsPerSample/8
		// -------|------|--------------------------|---------------------------------------
		// 33-34 | 2 | little endian| 02 00 | Block Align=NumChannels*BitsPerSample/8
		// -------|------|--------------------------|---------------------------------------
		// 35-36 | 2 | little endian| 10 00 | Bits Per Sample 每个采样点占16 bit
		// ///////////////////////////////////////////////////////////////////////////////////////
		// data sub-chunk | | |
		// ///////////////////////////////////////////////////////////////////////////////////////
		// 37-40 | 4 | big endian | Sub-chunk ID 必须输入"data"
		// -------|------|--------------------------|---------------------------------------
		// 41-44 | 4 | little endian| Sub-chunk size 录音数据的字节数
		// 45- | n | - | - | sub-chunk data
		// ///////////////////////////////////////////////////////////////////////////////////////

		wos.write(new byte[] { 'R', 'I', 'F', 'F' });
		// 文件总字节数减去前8个字节
		int wavSize = getDataSize() + 44 - 8;

		// ChunkSize is the data length plus 36; for example, 32000 data bytes give 32036.
		wos.write(wavSize & 0xff);
		wos.write(wavSize >>> 8 & 0xff);
		wos.write(wavSize >>> 16 & 0xff);
		wos.write(wavSize >>> 24 & 0xff);
		wos.write(new byte[] { 'W', 'A', 'V', 'E' });
		wos.write(new byte[] { 'f', 'm', 't', ' ' });
		// 后续标记大小 这部分是固定大小:一般为16个字节
		wos.write(16);
		wos.write(0);
		wos.write(0);
		wos.write(0);
		// 编码方式，默认是pcm
		wos.write(1);
		wos.write(0);
		// NumChannels 单通道数目 1
		wos.write(1);
		wos.write(0);
		// 采样频率16000
		wos.write(128);
		wos.write(62);
		wos.write(00);
		wos.write(00);
		// Byte Rate=Samplerate*NumChannels*BitsPerSample/8
		int sampleSize = (sampleRate * 2);
		// The byte rate is 16000 × 1 channel × 16 bits / 8 = 32000 = 0x7D00, written as 0, 125
		// (0x7D), 0, 0.
		wos.write(0);
		wos.write(125);
		wos.write(0);
		wos.write(00);
		// Block Align=NumChannels*BitsPerSample/8一次采样数据块大小（单声道一般为2 双声道4） 2
		wos.write(2);
		wos.write(0);
		// 每次采样的数据位数 16 bit
		wos.write(16);
		wos.write(0);
		// 数据大小标记wav除过 头文件其他部分大小
		wos.write(new byte[] { 'd', 'a', 't', 'a' });
		// Must equal the total written after the header, so allDatas must not change between this
		// and the slice loop.
		int tempSize = getDataSize();
		wos.write(tempSize & 0xff);
		wos.write(tempSize >>> 8 & 0xff);
		wos.write(tempSize >>> 16 & 0xff);
		wos.write(tempSize >>> 24 & 0xff);
	}

	/**
	 * The segment lengths are summed in an int.
	 */
	private int getDataSize() {
		int len = 0;
		Iterator<byte[]> iterator = allDatas.iterator();

		do {
			if (!iterator.hasNext())
				break;
			byte slice[] = iterator.next();
			len += slice.length;

		} while (true);

		return len;
	}

}
