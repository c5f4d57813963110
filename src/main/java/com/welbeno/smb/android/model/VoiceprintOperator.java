/*
 * Checks whether a voiceprint id exists on the SMB service and removes one, using the inherited
 * HTTP, JSON and token helpers. Both methods send the access token and the id as JSON and parse
 * the reply into a result bean. On an ACCESSTOKEN_TIMEOU error code they resend once with
 * getToken() in place of getAccessToken(). They treat a reply without a voiceprint id as failure
 * and throw an SmbException holding it.
 */
package com.welbeno.smb.android.model;

import com.welbeno.smb.android.bean.ReVoiceIdResult;
import com.welbeno.smb.android.bean.VoiceIdExisResult;
import com.welbeno.smb.android.constant.SMBConstant;

import java.util.HashMap;

public class VoiceprintOperator extends SmbOperator implements ManageInterface {

	/**
	 * Success means the reply echoes a voiceprint id, so a reply whose id is null throws even when
	 * it might report non-existence. The caller reads the boolean from isExisted().
	 */
	@Override
	public VoiceIdExisResult existent(String voiceprint_id) throws SmbException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", getAccessToken());
		map.put("voiceprint_id", voiceprint_id);
		String url = "interface/voiceprint/existent";
		String responseString = sendHttpData(url, formJsonString(map));
		VoiceIdExisResult temp = jsonToBean(responseString,
				VoiceIdExisResult.class);
		if (temp.getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("access_token", getToken());
			map2.put("voiceprint_id", voiceprint_id);
			temp = jsonToBean(sendHttpData(url, formJsonString(map2)),
					VoiceIdExisResult.class);
			if (temp.getVoiceprint_id() == null) {
				throw new SmbException(temp);
			}
		}else if (temp.getVoiceprint_id() == null) {
			throw new SmbException(temp);
		}
		return temp;
	}

	/**
	 * Follows the same retry-once and null-id rules as existent. Whether the removal happened is
	 * left to isRemoved() on the returned bean.
	 */
	@Override
	public ReVoiceIdResult remove(String voiceprint_id) throws SmbException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", getAccessToken());
		map.put("voiceprint_id", voiceprint_id);
		String url = "interface/voiceprint/remove";
		String responseString = sendHttpData(url, formJsonString(map));
		ReVoiceIdResult temp = jsonToBean(responseString,
				ReVoiceIdResult.class);
		if (temp.getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("access_token", getToken());
			map2.put("voiceprint_id", voiceprint_id);
			temp = jsonToBean(sendHttpData(url, formJsonString(map2)),
					ReVoiceIdResult.class);
			if (temp.getVoiceprint_id() == null) {
				throw new SmbException(temp);
			}
		}else if (temp.getVoiceprint_id() == null) {
			throw new SmbException(temp);
		}
		return temp;
	}
}
