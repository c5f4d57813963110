/*
 * Training flow: fetch a prompt text, upload voice segments, then create a voiceprint. Each call
 * builds a JSON body with getAccessToken(), sends it and parses the reply into a result bean. If
 * the errcode equals ACCESSTOKEN_TIMEOU, it rebuilds the body with getToken() and sends once more.
 * After the last attempt, a missing key field (text, session id or voiceprint id) is thrown as an
 * SmbException. getText stores text_type, and the audio overload of train reads it to choose
 * voice_index, so getText should run before that overload.
 */
package com.welbeno.smb.android.model;

import com.welbeno.smb.android.api.SMBAPIConstant;
import com.welbeno.smb.android.bean.TrainerResult;
import com.welbeno.smb.android.bean.TrainerTextResult;
import com.welbeno.smb.android.bean.TrainerUploadVoiceResult;
import com.welbeno.smb.android.constant.SMBConstant;

import java.util.HashMap;

public class TrainerOperator extends SmbOperator implements TrainInterface {
	

	@Override
	public  TrainerTextResult getText(int text_type, String addition) throws SmbException {
		TrainerTextResult temp ;
		// Stored before the request is sent, so the value stays set even when this call then
		// throws.
		setText_type(text_type);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The first attempt uses getAccessToken(); getToken() is called only when the reply
		// reports the token error.
		hashMap.put(SMBConstant.parameter.ACCESS_TOKEN, getAccessToken());
		hashMap.put(SMBConstant.parameter.TEXT_TYPE, text_type);
		hashMap.put(SMBConstant.parameter.ADDITION, addition);
		String jsonData = formJsonString(hashMap);
		String httpResult = sendHttpData(SMBConstant.UrlConstant.TEXT_TRAINING_GET, jsonData);
		temp = jsonToBean(httpResult, TrainerTextResult.class);
		// There is only one retry: the second reply is judged by its text alone, whatever its
		// errcode.
		if (temp.getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
			HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
			hashMap2.put(SMBConstant.parameter.ACCESS_TOKEN, getToken());// 报错时重新获得token
			hashMap2.put(SMBConstant.parameter.TEXT_TYPE, text_type);
			hashMap2.put(SMBConstant.parameter.ADDITION, addition);
			jsonData = formJsonString(hashMap2);
			httpResult = sendHttpData(SMBConstant.UrlConstant.TEXT_TRAINING_GET, jsonData);
			temp = jsonToBean(httpResult, TrainerTextResult.class);
			// A null text is the failure signal; the bean itself is thrown, so its errcode and
			// errmsg reach the caller.
			if (temp.getText() == null) {
				throw new SmbException(temp);
			}
		} else if (temp.getText() == null) {
			throw new SmbException(temp);
		}
		return temp;
	}

	@Override
	public TrainerUploadVoiceResult uploadvoice(String session_id, int voice_index, byte[] pcm_data) throws SmbException {
		TrainerUploadVoiceResult temp ;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.ACCESS_TOKEN, getAccessToken());
		map.put(SMBConstant.parameter.SESSION_ID, session_id);
		map.put(SMBConstant.parameter.VOICE_INDEX, voice_index);
		String jsonData = formJsonString(map);
		String httpResult = upLoadvoice(SMBConstant.UrlConstant.VOICE_TRAINING_UPLOAD, jsonData, pcm_data);
		temp = jsonToBean(httpResult, TrainerUploadVoiceResult.class);
		if (temp.getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
			System.out.println("//////////////////");
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put(SMBConstant.parameter.ACCESS_TOKEN, getToken());// 报错时重新获得token
			map2.put(SMBConstant.parameter.SESSION_ID, session_id);
			map2.put(SMBConstant.parameter.VOICE_INDEX, voice_index);
			jsonData = formJsonString(map2);
			httpResult = upLoadvoice(SMBConstant.UrlConstant.VOICE_TRAINING_UPLOAD, jsonData,pcm_data);
			temp = jsonToBean(httpResult, TrainerUploadVoiceResult.class);
			// Success is judged by the inherited getSessionId; the uploaded count, read through
			// getIndex, is not checked.
			if (temp.getSessionId() == null) {
				throw new SmbException(temp);
			}
		} else if (temp.getSessionId() == null) {
			throw new SmbException(temp);
		}
		return temp;
	}

	@Override
	public  TrainerResult train(String session_id) throws SmbException {
		TrainerResult temp;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.ACCESS_TOKEN, getAccessToken());
		map.put(SMBConstant.parameter.SESSION_ID, session_id);
		String jsonData = formJsonString(map);
		String httpResult = sendHttpData(SMBConstant.UrlConstant.VOICEPRINT_TRAINING_CREATE, jsonData);
		temp = jsonToBean(httpResult, TrainerResult.class);
		if (temp.getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put(SMBConstant.parameter.ACCESS_TOKEN, getToken());// 报错时重新获得token
			map2.put(SMBConstant.parameter.SESSION_ID, session_id);
			jsonData = formJsonString(map2);
			httpResult = sendHttpData(SMBConstant.UrlConstant.VOICEPRINT_TRAINING_CREATE, jsonData);
			temp = jsonToBean(httpResult, TrainerResult.class);
			// Success means the reply carries a voiceprint id; otherwise the failed bean is thrown
			// with its errcode and errmsg.
			if (temp.getVoiceprintId() == null) {
				throw new SmbException(temp);
			}

		} else if (temp.getVoiceprintId() == null) {
			throw new SmbException(temp);
		}
		return temp;
	}

	@Override
	public TrainerResult train(String session_id, byte[] pcm_data, String voiceprint_id, String vpgroup_id) throws SmbException {
		TrainerResult temp;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.ACCESS_TOKEN, getAccessToken());
		map.put(SMBConstant.parameter.SESSION_ID, session_id);
		// with_voice true, together with the pcm_data body, turns this into a create-with-upload
		// on the same endpoint that train(session_id) uses.
		map.put(SMBConstant.parameter.WITH_VOICE, true);
		// text_type is whatever getText last stored. For example, after
		// getText(TEXT_TYPE_TRAINING_8_5, ...) voice_index is 5, and after any other type it is 3.
		map.put(SMBConstant.parameter.VOICE_INDEX, (text_type == SMBAPIConstant.TEXT_TYPE_TRAINING_8_5 ? 5 : 3));// 文本类型4097时上传5段语音，否则3段
		map.put(SMBConstant.parameter.VOICEPRINT_ID, voiceprint_id);
		map.put(SMBConstant.parameter.VPGROUP_ID, vpgroup_id);
		String jsonData = formJsonString(map);
		String httpResult = upLoadvoice(SMBConstant.UrlConstant.VOICEPRINT_TRAINING_CREATE, jsonData, pcm_data);
		temp = jsonToBean(httpResult, TrainerResult.class);
		if (temp.getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put(SMBConstant.parameter.ACCESS_TOKEN, getToken());// 报错时重新获得token
			map2.put(SMBConstant.parameter.SESSION_ID, session_id);
			map2.put(SMBConstant.parameter.WITH_VOICE, true);
			// The retry body repeats the first one field for field, including the 5-or-3 choice;
			// only the token differs.
			map2.put(SMBConstant.parameter.VOICE_INDEX, (text_type == SMBAPIConstant.TEXT_TYPE_TRAINING_8_5 ? 5 : 3));
			map2.put(SMBConstant.parameter.VOICEPRINT_ID, voiceprint_id);
			map2.put(SMBConstant.parameter.VPGROUP_ID, vpgroup_id);
			jsonData = formJsonString(map2);
			// The same pcm_data array is sent again on the retry.
			httpResult = upLoadvoice(SMBConstant.UrlConstant.VOICEPRINT_TRAINING_CREATE, jsonData, pcm_data);
			temp = jsonToBean(httpResult, TrainerResult.class);
			if (temp.getVoiceprintId() == null) {
				throw new SmbException(temp);
			}
		} else if (temp.getVoiceprintId() == null) {
			throw new SmbException(temp);
		} 
		return temp;
	}
}
