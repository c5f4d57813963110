/*
 * Runs a full enroll-then-verify sequence against a running SMB server. It fetches five training
 * texts, uploads five local WAV recordings to the training session, and trains a voiceprint. It
 * then fetches a verification text for that voiceprint and scores the first training recording
 * against it. Each step depends on the session id or voiceprint id returned by the step before.
 * Any SmbException or file read failure prints the error and ends main, so later steps never run
 * on incomplete data.
 */
package com.welbeno.smb.android.test;

import com.welbeno.smb.android.api.SMBAPIConstant;
import com.welbeno.smb.android.bean.TrainerResult;
import com.welbeno.smb.android.bean.TrainerTextResult;
import com.welbeno.smb.android.bean.TrainerUploadVoiceResult;
import com.welbeno.smb.android.bean.VerifierResult;
import com.welbeno.smb.android.bean.VerifierTextResult;
import com.welbeno.smb.android.controller.SmbController;
import com.welbeno.smb.android.model.SmbException;
import com.welbeno.smb.android.model.TrainerOperator;
import com.welbeno.smb.android.model.VerifierOperator;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;

public class TestTraining {
	public static void main(String[] args) {
		// Host and port come from the first two arguments when given, otherwise from the built-in
		// defaults.
		SmbController.initAddress(args.length > 0 ? args[0] : "10.0.2.149", args.length > 1 ? args[1] : "8080");
		SmbController.initConfigParam("YOUR_APP_ID", "YOUR_APP_SECRET");

		// The cast assumes the factory returned by SmbController builds a TrainerOperator, since
		// uploadvoice and train are called on that type.
		TrainerOperator trainerOperator=(TrainerOperator) SmbController.getFactory().creatTrainer();
		
		TrainerTextResult trainerTextResult;
		try {
			trainerTextResult=trainerOperator.getText(SMBAPIConstant.TEXT_TYPE_TRAINING_8_5, null);
			System.out.println("result ErrorCode:"+trainerTextResult.getErrcode());
		} catch (SmbException e) {
			System.out.println("ErrorCode: "+e.getErrorCode()+",Errormsg"+e.getError());
			e.printStackTrace();
			return;
		}
		String session_id=trainerTextResult.getSessionId();
		System.out.println("TrainingText: "+trainerTextResult.getText());
		System.out.println("TrainingInterval: "+trainerTextResult.getInterval());
		System.out.println("session_id: "+session_id);
		JsonParser parser = new JsonParser();
		// The training text is parsed as a JSON array and its first five entries are read. Gson's
		// JsonArray.get throws if the array holds fewer than five. toString() on a string element
		// keeps its quotes.
		JsonArray trainingTexts = parser.parse(trainerTextResult.getText()).getAsJsonArray();
		String[] trainingTextGroup=new String[5];
		for (int j = 0; j < 5; j++) {
			trainingTextGroup[j]=trainingTexts.get(j).toString();
			System.out.println(trainingTexts.get(j).toString());
		}
		String voiceFiles[]={
				"text//train//02676474.wav","text//train//39308376.wav","text//train//34947065.wav","text//train//52328054.wav","text//train//60892859.wav"
		};
		byte[] data ;
		// Uploads recordings with indexes 1 through 5, in order. After each upload, session_id
		// takes the id from the reply, so the next upload and train() use the latest one.
		for(int i = 0;i<5;i++){
			data = null;
			try {
				data = FileUtils.toByteArray(voiceFiles[i]);
				System.out.println("data size:"+data.length);
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure ends the run, as training needs all five recordings.
				return;
			}
			TrainerUploadVoiceResult trainerUploadVoiceResult;
			try {
				trainerUploadVoiceResult = trainerOperator.uploadvoice(session_id, i+1, data);
			} catch (SmbException e) {
				System.out.println("ErrorCode : "+e.getErrorCode()+",Errormsg:"+e.getError());
				e.printStackTrace();
				return;
			}
			session_id=trainerUploadVoiceResult.getSessionId();
			System.out.println("Article "+trainerUploadVoiceResult.getIndex()+" upload voice success!");
		}
		
		TrainerResult trainerResult;
		try {
			// train() receives the session id from the fifth upload, not the one from getText.
			trainerResult=trainerOperator.train(session_id);
		} catch (SmbException e) {
			System.out.println("ErrorCode:"+e.getErrorCode()+",Errormsg:"+e.getError());
			e.printStackTrace();
			return;
		}
		String voiceprintId=trainerResult.getVoiceprintId();
		System.out.println("Training Success : voiceprintId: "+voiceprintId);
		System.out.println("-----------------------------------------line---------------------------------------------------------");
		VerifierOperator verifierOperator=(VerifierOperator) SmbController.getFactory().creatVerifier();
		VerifierTextResult verifierTextResult;
		try {
			// The verification text is requested for the voiceprint just trained, with no addition
			// value.
			verifierTextResult=verifierOperator.getText(SMBAPIConstant.TEXT_TYPE_VERIFY_8_5, trainerResult.getVoiceprintId(), null);
		} catch (SmbException e) {
			System.out.println("ErrorCode:"+e.getErrorCode()+",Errormsg:"+e.getError());
			e.printStackTrace();
			return;
		}
		
		session_id=verifierTextResult.getSessionId();
		System.out.println("session_id:"+session_id+",getVerfifierText success : text :"+verifierTextResult.getText()+" , interval time : "+verifierTextResult.getInterval());
		byte[] verifyVoice = null;
		try {
			// Verification reuses the first training recording; if reading fails, the run ends.
			verifyVoice = FileUtils.toByteArray("text//train//02676474.wav"); 
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		//uploadVerfifierVoice

		session_id=verifierTextResult.getSessionId();
		System.out.println("session_id:"+session_id);
		VerifierResult verifierResult=null;
		try {
			// The audio overload sends the recording with the score request (with_voice true), so
			// no separate upload call precedes it.
			verifierResult=verifierOperator.verify(session_id, verifyVoice);
		} catch (SmbException e) {
			System.out.println("ErrorCode:"+e.getErrorCode()+",Errormsg:"+e.getError());
			e.printStackTrace();
			return;
		}
		//getVerifierResult
		System.out.println("verify success, score :"+verifierResult.getScore()+",passed:"+verifierResult.getPassed());
	}
}
