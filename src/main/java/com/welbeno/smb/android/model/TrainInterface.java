package com.welbeno.smb.android.model;

import com.welbeno.smb.android.bean.TrainerResult;
import com.welbeno.smb.android.bean.TrainerTextResult;
import com.welbeno.smb.android.bean.TrainerUploadVoiceResult;

/**
 * Training steps: get a text, upload voice segments, then create the voiceprint. Each step throws
 * SmbException when the reply lacks its expected field.
 */
public interface TrainInterface {
	
	/**
	 * 函数说明<br>
	 * 取文本
	 * 
	 * @param text_type
	 * @param addition
	 * @return
	 * @throws SmbException
	 */
	public abstract TrainerTextResult getText(int text_type, String addition) throws SmbException;

	/**
	 * 函数说明<br>
	 * 上传声音
	 * 
	 * @param session_id
	 * @param voice_index
	 * @param pcm_data
	 * @return
	 * @throws SmbException
	 */
	public abstract TrainerUploadVoiceResult uploadvoice(String session_id, int voice_index, byte[] pcm_data) throws SmbException;

	/**
	 * 函数说明<br>
	 * 创建声纹
	 * 
	 * @param session_id
	 * @return
	 * @throws SmbException
	 */
	public abstract TrainerResult train(String session_id) throws SmbException;

	/**
	 * 函数说明<br>
	 * 创建声纹，同时上传语音
	 * 
	 * @param session_id
	 * @param pcm_data
	 * @param voiceprint_id
	 * @param vpgroup_id
	 * @return
	 * @throws SmbException
	 */
	public abstract TrainerResult train(String session_id, byte[] pcm_data, String voiceprint_id, String vpgroup_id) throws SmbException;

}
