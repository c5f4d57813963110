/*
 * Defines the verification contract: fetch a prompt text, upload audio to a session, and score a
 * session either from uploaded audio or from audio sent with the score request.
 */
package com.welbeno.smb.android.model;

import com.welbeno.smb.android.bean.VerifierResult;
import com.welbeno.smb.android.bean.VerifierTextResult;
import com.welbeno.smb.android.bean.VerifierUploadVoiceResult;

public interface VerifyInterface {
	VerifierTextResult getText(int text_type, String voiceprint_id,
			String addition) throws SmbException;
	
	VerifierUploadVoiceResult upload(String session_id,
			byte[] audioData) throws SmbException;
	VerifierResult verify(String session_id) throws SmbException;
	VerifierResult verify(String session_id, byte[] audioData) throws SmbException;
}
