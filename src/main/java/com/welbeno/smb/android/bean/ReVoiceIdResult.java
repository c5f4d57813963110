/*
 * Reply bean for a voiceprint removal: a removed flag and a voiceprint id, with errcode and errmsg
 * inherited from BaseSmbBean.
 */
package com.welbeno.smb.android.bean;

public class ReVoiceIdResult extends BaseSmbBean{
	private boolean removed;
	private String voiceprint_id;
	public boolean isRemoved() {
		return removed;
	}
	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public String getVoiceprint_id() {
		return voiceprint_id;
	}
	public void setVoiceprint_id(String voiceprint_id) {
		this.voiceprint_id = voiceprint_id;
	}
}
