package com.welbeno.smb.android.model;

public class IdentificationOperator extends SmbOperator implements IdentificationInterface {

	@Override
	public String getText(int text_type, String vpgroup_id, String addition) {
		return null;
	}

	@Override
	public String upload(String session_id, byte[] pcm_data) {
		return null;
	}

	@Override
	public String verify(String session_id) {
		return null;
	}

	@Override
	public String verify(String session_id, byte[] upVoicebyte, int top_n) {
		return null;
	}

}
