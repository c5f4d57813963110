/*
 * Wraps the four voice-verification calls to the SMB service: fetch a verification text, upload
 * audio for a session, and score a session with or without audio attached. Each method follows the
 * same pattern, building a parameter map, sending it as JSON to a relative URL through the
 * inherited sendHttpData or upLoadvoice, and parsing the reply with jsonToBean. If the reply's
 * error code equals ACCESSTOKEN_TIMEOU, the same request is sent exactly once more, with
 * getToken() in place of getAccessToken(). A reply counts as successful only when its key field
 * (text or session id) is non-null. Otherwise an SmbException is thrown that carries the parsed
 * reply.
 */
package com.welbeno.smb.android.model;

import com.welbeno.smb.android.bean.VerifierResult;
import com.welbeno.smb.android.bean.VerifierTextResult;
import com.welbeno.smb.android.bean.VerifierUploadVoiceResult;
import com.welbeno.smb.android.constant.SMBConstant;

import java.util.HashMap;

public class VerifierOperator extends SmbOperator implements VerifyInterface {

	/**
	 * Requests the verification text for a voiceprint. text_type and addition are forwarded
	 * unchanged, and success is judged by getText() being non-null, not by the error code. A
	 * second timeout on the retry is not retried again: its null text makes it throw.
	 */
	@Override
	public VerifierTextResult getText(int text_type, String voiceprint_id,
			String addition) throws SmbException{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("access_token", getAccessToken());
		hashMap.put("text_type", text_type);
		hashMap.put("voiceprint_id", voiceprint_id);
		hashMap.put("addition", addition);
		String url = "interface/text/verification/get";
		String responseString = sendHttpData(url, formJsonString(hashMap));
		VerifierTextResult temp = jsonToBean(responseString,
				VerifierTextResult.class);
		// 20016: the access token has expired, retry with a fresh one
		if (temp.getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
			// Built as a fresh map rather than by editing the first one, so only the token value
			// differs between the two requests.
			HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
			hashMap2.put("access_token", getToken());
			hashMap2.put("text_type", text_type);
			hashMap2.put("voiceprint_id", voiceprint_id);
			hashMap2.put("addition", addition);
			temp = jsonToBean(sendHttpData(url, formJsonString(hashMap2)),
					VerifierTextResult.class);
			if (temp.getText() == null) {
				throw new SmbException(temp);
			}
		}else if (temp.getText() == null) {
			throw new SmbException(temp);
		}
		return temp;
	}
	/**
	 * Uploads one verification recording for a session obtained from getText. The reply must carry
	 * a session id, whether it comes from the first attempt or the single retry. The same audio
	 * bytes are resent on retry.
	 */
	@Override
	public VerifierUploadVoiceResult upload(String session_id, byte[] audioData)
			throws SmbException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", getAccessToken());
		map.put("session_id", session_id);
		String url = "interface/voice/verification/upload";
		String responseString = upLoadvoice(url, formJsonString(map), audioData);
		VerifierUploadVoiceResult temp = jsonToBean(responseString,
				VerifierUploadVoiceResult.class);
		if (temp.getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("access_token", getToken());
			map2.put("session_id", session_id);
			temp = jsonToBean(
					upLoadvoice(url, formJsonString(map2), audioData),
					VerifierUploadVoiceResult.class);
			if (temp.getSessionId() == null) {
				throw new SmbException(temp);
			}
		}else if (temp.getSessionId() == null) {
			throw new SmbException(temp);
		}
		return temp;
	}

	/**
	 * Scores a session without sending audio (with_voice false), using the plain JSON path. It
	 * shares its URL with the audio overload, so the flag is what tells the two requests apart.
	 */
	@Override
	public VerifierResult verify(String session_id) throws SmbException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", getAccessToken());
		map.put("session_id", session_id);
		map.put("with_voice", false);
		String url = "interface/verification/score";
		String responseString = sendHttpData(url, formJsonString(map));
		VerifierResult temp = jsonToBean(responseString,
				VerifierResult.class);
		if (temp.getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("access_token", getToken());
			map2.put("session_id", session_id);
			map2.put("with_voice", false);
			temp = jsonToBean(sendHttpData(url, formJsonString(map2)),
					VerifierResult.class);
			if (temp.getSessionId() == null) {
				throw new SmbException(temp);
			}
		}else if (temp.getSessionId() == null) {
			throw new SmbException(temp);
		}
		return temp;
	}

	/**
	 * Sends the recording and the score request together (with_voice true) through upLoadvoice, so
	 * no separate upload call is needed first.
	 */
	@Override
	public VerifierResult verify(String session_id, byte[] audioData)
			throws SmbException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", getAccessToken());
		map.put("session_id", session_id);
		map.put("with_voice", true);
		String url = "interface/verification/score";
		String responseString = upLoadvoice(url, formJsonString(map), audioData);
		VerifierResult temp = jsonToBean(responseString,
				VerifierResult.class);
		if (temp.getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("access_token", getToken());
			map2.put("session_id", session_id);
			map2.put("with_voice", true);
			temp = jsonToBean(
					upLoadvoice(url, formJsonString(map2), audioData),
					VerifierResult.class);
			if (temp.getSessionId() == null) {
				throw new SmbException(temp);
			}
		}else if (temp.getSessionId() == null) {
			throw new SmbException(temp);
		}
		return temp;
	}
	
}
