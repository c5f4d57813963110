package com.welbeno.voice;

/**
 * 录音回调接口
 * 
 */
public interface IRecordListener {

	/**
	 * 当录音开始后调用
	 */
	public void onStartRecord();
	
	/**
	 * 当录音停止后调用
	 */
	public void onStopRecord();
	
	/**
	 * 当正在录音时调用
	 * @param volume: 录音时的音量
	 */
	public void onRecording(byte[] recordData, double volume);
	
	/**
	 * VoiceRecorder passes its callback interval, in milliseconds, through setInterval when the
	 * listener is set.
	 */
	public long getInterval();

	public void setInterval(long val);
}
