/*
 * Reply to a voiceprint existence check: an existed flag and a voiceprint id, with errcode and
 * errmsg inherited from BaseSmbBean.
 */
package com.welbeno.smb.android.bean;

public class VoiceIdExisResult extends BaseSmbBean{
	private boolean existed;
	private String voiceprint_id;

	public boolean isExisted() {
		return existed;
	}

	public void setExisted(boolean existed) {
		this.existed = existed;
	}

	public String getVoiceprint_id() {
		return voiceprint_id;
	}

	public void setVoiceprint_id(String voiceprint_id) {
		this.voiceprint_id = voiceprint_id;
	}

}
