/*
 * Identification calls that pack their arguments into a key-value map and hand it, with an
 * endpoint path and optional PCM bytes, to the inherited requestText, returning its raw string.
 * Unlike TrainerOperator, these methods add no access token key themselves, and they neither check
 * the reply nor retry.
 */
package com.welbeno.smb.android.model;

import com.welbeno.smb.android.constant.SMBConstant;

import java.util.HashMap;

public class IdentificationOperator extends SmbOperator implements IdentificationInterface {

	@Override
	public String getText(int text_type, String vpgroup_id, String addition) {
		// text_type is autoboxed to Integer in the map; HashMap accepts a null vpgroup_id or
		// addition and stores it as a null value.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.TEXT_TYPE, text_type);
		map.put(SMBConstant.parameter.VPGROUP_ID, vpgroup_id);
		map.put(SMBConstant.parameter.ADDITION, addition);
		return requestText(SMBConstant.UrlConstant.TEXT_IDENTIFICATION_GET, map, null);
	}

	@Override
	public String upload(String session_id, byte[] pcm_data) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.SESSION_ID, session_id);
		return requestText(SMBConstant.UrlConstant.VOICE_IDENTIFICATION_UPLOAD, map, pcm_data);
	}

	@Override
	public String verify(String session_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.SESSION_ID, session_id);
		// Scores without new audio: with_voice is false, the audio argument to requestText is
		// null, and top_n is not sent at all.
		map.put(SMBConstant.parameter.WITH_VOICE, false);
		return requestText(SMBConstant.UrlConstant.IDENTIFICATION_SCORE, map, null);
	}

	@Override
	public String verify(String session_id, byte[] upVoicebyte, int top_n) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.SESSION_ID, session_id);
		// with_voice true goes with the upVoicebyte body, and top_n is passed through as given,
		// with no range check here.
		map.put(SMBConstant.parameter.WITH_VOICE, true);
		map.put(SMBConstant.parameter.TOP_N, top_n);
		return requestText(SMBConstant.UrlConstant.IDENTIFICATION_SCORE, map, upVoicebyte);
	}

}
