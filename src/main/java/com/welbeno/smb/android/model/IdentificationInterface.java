package com.welbeno.smb.android.model;

/**
 * Identification calls: fetch a text for a voiceprint group, upload speech, then match.
 */
public interface IdentificationInterface {
	/**
	 * 函数说明<br>
	 * 获取识别文本
	 * 
	 * @param text_type
	 * @param vpgroup_id
	 * @param addition
	 * @return
	 */
	public String getText(int text_type, String vpgroup_id, String addition);

	/**
	 * 函数说明<br>
	 * 抽取响应语音声纹特征
	 * 
	 * @param session_id
	 * @param pcm_data
	 * @return
	 */
	public String upload(String session_id, byte[] pcm_data);

	/**
	 * 函数说明<br>
	 * 特征匹配
	 * 
	 * @param session_id
	 * @return
	 */
	public String verify(String session_id);

	/**
	 * Overload that sends the voice bytes and top_n in the same call as the match.
	 */
	public String verify(String session_id, byte[] upVoicebyte, int top_n);
}
