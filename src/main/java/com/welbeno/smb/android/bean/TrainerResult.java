/*
 * Training reply holding a voiceprint id; its getter is getVoiceprintId, while the setter keeps
 * the underscore name.
 */
package com.welbeno.smb.android.bean;

public class TrainerResult extends BaseSmbBean{
	private String voiceprint_id;

	public String getVoiceprintId() {
		return voiceprint_id;
	}

	public void setVoiceprint_id(String voiceprint_id) {
		this.voiceprint_id = voiceprint_id;
	}

}
