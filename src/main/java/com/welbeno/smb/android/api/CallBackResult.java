/*
 * Carries the outcome of one asynchronous voiceprint call to onSuccess. It has one slot per
 * operation type, and the shown handlers fill only the slot matching Tag, leaving the rest null.
 * Tag 1 is training or verification text, 2 a training upload or a verification result, 3
 * training, 4 an existence check and 5 a removal. So tags 1 and 2 mean different slots depending
 * on whether a TrainerCallBack or a VerifierCallBack produced them.
 */
package com.welbeno.smb.android.api;

import com.welbeno.smb.android.bean.ReVoiceIdResult;
import com.welbeno.smb.android.bean.TrainerResult;
import com.welbeno.smb.android.bean.TrainerTextResult;
import com.welbeno.smb.android.bean.TrainerUploadVoiceResult;
import com.welbeno.smb.android.bean.VerifierResult;
import com.welbeno.smb.android.bean.VerifierTextResult;
import com.welbeno.smb.android.bean.VerifierUploadVoiceResult;
import com.welbeno.smb.android.bean.VoiceIdExisResult;

/**
 * <Code>CallBackResult</Code>  
 */
public class CallBackResult {

	private TrainerTextResult trainerTextResult;  //获取训练文本

	private TrainerResult trainerResult;    //开始训练
	
	private TrainerUploadVoiceResult trainerUploadVoiceResult;  //上传声音
	
	/**
	 * Filled with tag 2 by VerifierCallBack.executeVerifier.
	 */
	private VerifierResult verifierResult;
	
	/**
	 * Filled with tag 1 by VerifierCallBack.executeGetText.
	 */
	private VerifierTextResult verifierTextResult;
	
	private  VerifierUploadVoiceResult verifierUploadVoiceResult;
	
	/**
	 * Filled with tag 4 by BaseCallBack.executeVoiceIdExisResult.
	 */
	private VoiceIdExisResult voiceIdExisResult;
	
	/**
	 * Filled with tag 5 by BaseCallBack.executeReVoiceIdResult.
	 */
	private ReVoiceIdResult reVoiceIdResult;
	
	/**
	 * Read this first to know which getter is non-null; it stays 0 until setTag is called.
	 */
	private int Tag;
	
	public TrainerTextResult getTrainerTextResult() {
		return trainerTextResult;
	}

	public void setTrainerTextResult(TrainerTextResult trainerTextResult) {
		this.trainerTextResult = trainerTextResult;
	}

	public TrainerResult getTrainerResult() {
		return trainerResult;
	}

	public void setTrainerResult(TrainerResult trainerResult) {
		this.trainerResult = trainerResult;
	}

	public TrainerUploadVoiceResult getTrainerUploadVoiceResult() {
		return trainerUploadVoiceResult;
	}

	public void setTrainerUploadVoiceResult(
			TrainerUploadVoiceResult trainerUploadVoiceResult) {
		this.trainerUploadVoiceResult = trainerUploadVoiceResult;
	}

	public VerifierResult getVerifierResult() {
		return verifierResult;
	}

	public void setVerifierResult(VerifierResult verifierResult) {
		this.verifierResult = verifierResult;
	}

	public VerifierTextResult getVerifierTextResult() {
		return verifierTextResult;
	}

	public void setVerifierTextResult(VerifierTextResult verifierTextResult) {
		this.verifierTextResult = verifierTextResult;
	}

	public VerifierUploadVoiceResult getVerifierUploadVoiceResult() {
		return verifierUploadVoiceResult;
	}

	public void setVerifierUploadVoiceResult(
			VerifierUploadVoiceResult verifierUploadVoiceResult) {
		this.verifierUploadVoiceResult = verifierUploadVoiceResult;
	}



	public VoiceIdExisResult getVoiceIdExisResult() {
		return voiceIdExisResult;
	}

	public void setVoiceIdExisResult(VoiceIdExisResult voiceIdExisResult) {
		this.voiceIdExisResult = voiceIdExisResult;
	}

	public ReVoiceIdResult getReVoiceIdResult() {
		return reVoiceIdResult;
	}

	public void setReVoiceIdResult(ReVoiceIdResult reVoiceIdResult) {
		this.reVoiceIdResult = reVoiceIdResult;
	}

	public int getTag() {
		return Tag;
	}

	public void setTag(int tag) {
		Tag = tag;
	}
	
	
	
}
