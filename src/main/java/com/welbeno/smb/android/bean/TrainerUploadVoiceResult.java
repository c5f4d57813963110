/*
 * Training upload reply; getIndex returns the uploaded_count field, and the error fields and
 * getSessionId are inherited.
 */
package com.welbeno.smb.android.bean;

public class TrainerUploadVoiceResult extends BaseSmbBean{
	private int uploaded_count;

	public int getIndex() {
		return uploaded_count;
	}

	public void setUploaded_count(int uploaded_count) {
		this.uploaded_count = uploaded_count;
	}

}
