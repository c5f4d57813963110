/*
 * A mutable holder filled through setters and passed as one argument to the callback classes'
 * execute* methods. No value is checked or copied: each getter returns exactly what the last
 * setter stored, and unset fields stay 0 or null.
 */
package com.welbeno.smb.android.api;

/**
 * 回调类 execute* 方法的参数：各接口要用的值放在一起。data 是要上传的语音数据。
 */
public class NameValuePair {
	private int trainType;
	private String deviceInfo;
	private String sessionId;
	private int index;
	/**
	 * The array is kept by reference, so changes made by the caller after setData are seen by
	 * whoever reads getData.
	 */
	private byte[] data;
	private int verifiyType;
	private String voiceprintId;

	public int getTrainType() {
		return trainType;
	}

	public void setTrainType(int trainType) {
		this.trainType = trainType;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/** 从 0 开始的语音序号；TrainerCallBack 上传时加 1 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * The stored array is the one passed in; pass a fresh array if the recording buffer will be
	 * reused.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public int getVerifiyType() {
		return verifiyType;
	}

	public void setVerifiyType(int verifiyType) {
		this.verifiyType = verifiyType;
	}

	public String getVoiceprintId() {
		return voiceprintId;
	}

	public void setVoiceprintId(String voiceprintId) {
		this.voiceprintId = voiceprintId;
	}
}
