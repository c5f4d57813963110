package com.welbeno.smb.android.model;

import com.welbeno.smb.android.bean.ReVoiceIdResult;
import com.welbeno.smb.android.bean.VoiceIdExisResult;

/**
 * Voiceprint management. Both calls report failure by throwing SmbException.
 */
public interface ManageInterface {
	
	/**
	 * 函数说明<br>
	 * 判断声纹是否存在
	 * 
	 * @param viceprint_id
	 * @return
	 */
	public abstract VoiceIdExisResult existent(String viceprint_id) throws SmbException;

	/**
	 * 函数说明<br>
	 * 删除声纹
	 * 
	 * @param viceprint_id
	 * @return
	 */
	public abstract ReVoiceIdResult remove(String viceprint_id) throws SmbException;

}
