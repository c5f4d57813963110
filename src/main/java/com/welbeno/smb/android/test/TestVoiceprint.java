/*
 * Runs an existence check and then a removal for one fixed voiceprint id against a local SMB
 * server, printing the result of each step. A thrown SmbException prints its code and message and
 * ends main before any later step.
 */
package com.welbeno.smb.android.test;

import com.welbeno.smb.android.bean.ReVoiceIdResult;
import com.welbeno.smb.android.bean.VoiceIdExisResult;
import com.welbeno.smb.android.controller.SmbController;
import com.welbeno.smb.android.model.SmbException;
import com.welbeno.smb.android.model.VoiceprintOperator;

public class TestVoiceprint {
	/**
	 * Shared by both calls, so the removal always targets the id that was just checked.
	 */
	private static String voiceprint_id="1011";
	public static void main(String[] args) {
		SmbController.initAddress("127.0.0.1", "8080");
		SmbController.initConfigParam("YOUR_APP_ID", "YOUR_APP_SECRET");
		VoiceprintOperator voiceprintOperator=(VoiceprintOperator) SmbController.getFactory().creatVoiceprint();
		VoiceIdExisResult result;
		try {
			 result=voiceprintOperator.existent(voiceprint_id);
		} catch (SmbException e) {
			System.out.println("ErrorCode: "+e.getErrorCode()+",Errormsg"+e.getError());
			e.printStackTrace();
			return;
		}
		// The existence result is only printed and does not decide whether the removal below runs.
		if (result.isExisted()) {
			System.out.println("声纹ID:"+voiceprint_id+"存在！！！");
		}else{
			System.out.println("声纹ID:"+voiceprint_id+"不存在！！！");
		}
		System.out.println("-------------------------------------------------------------------------");
		ReVoiceIdResult removeResult;
		try {
			removeResult=voiceprintOperator.remove(voiceprint_id);
		} catch (SmbException e) {
			System.out.println("ErrorCode: "+e.getErrorCode()+",Errormsg"+e.getError());
			e.printStackTrace();
			return;
		}
		// The outcome comes from the reply's isRemoved() flag. A reply without a voiceprint id has
		// already thrown inside remove.
		if (removeResult.isRemoved()) {
			System.out.println("声纹ID:"+voiceprint_id+"移除成功！！");
		}else{
			System.out.println("声纹ID:"+voiceprint_id+"移除失败！！！");
		}
	}
}
