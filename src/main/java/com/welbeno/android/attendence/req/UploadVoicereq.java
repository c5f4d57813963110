/*
 * Uploads one recorded clip to the upload path on the record resource URL. setParam adds the
 * access token, session id, clip index, clip name and raw audio bytes. dataParse leaves the reply
 * unparsed.
 */
package com.welbeno.android.attendence.req;

import com.welbeno.android.attendence.base.HttpPost;
import com.welbeno.android.attendence.base.IfaceDialog;
import com.welbeno.android.attendence.javabean.TextBean;

public class UploadVoicereq extends HttpPost {
	TextBean textBean = null;

	public UploadVoicereq(IfaceCallBack callBack) {
		super(null, callBack);
		setRecordResourcesUrl("tmv_server/training/upload.do");
	}
	public UploadVoicereq(IfaceDialog progress, IfaceCallBack callBack) {
		super(progress, callBack);
		setRecordResourcesUrl("tmv_server/training/upload.do");
	}
	public void setParam(String access_token, String session_id,
			String voice_index, String voiceName,byte[] VoiceData) {
		httpReq.addParam("access_token", access_token);
		httpReq.addParam("session_id", session_id);
		httpReq.addParam("voice_index", voice_index);
		httpReq.addParam("voiceName", voiceName);
		// The byte array goes through the same addParam call as the strings, under the key
		// VoiceData.
		httpReq.addParam("VoiceData", VoiceData);
		
	}

	@Override
	public void dataParse(String dataString) throws Exception {
	}
}
