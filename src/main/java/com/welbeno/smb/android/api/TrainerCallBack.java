/*
 * Runs three training steps through a TrainerOperator using BaseCallBack's Handler and pool
 * pattern. These are fetching training text for a train type and device info, uploading one voice
 * sample for a session, and training on a session. Results reach onSuccess on the calling thread's
 * Looper with tags 1, 2 and 3, or reach onFailure with the SmbException error code. The session id
 * and sample index come from the caller's NameValuePair, and this class does not enforce any order
 * between the steps.
 */
package com.welbeno.smb.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welbeno.smb.android.bean.TrainerResult;
import com.welbeno.smb.android.bean.TrainerTextResult;
import com.welbeno.smb.android.bean.TrainerUploadVoiceResult;
import com.welbeno.smb.android.controller.SmbController;
import com.welbeno.smb.android.model.SmbException;
import com.welbeno.smb.android.model.TrainerOperator;

/**
 * TrainerCallBack类（声纹训练回调类）
 */
public abstract class TrainerCallBack extends BaseCallBack {
	private Context context;
	
	private TrainerOperator trainerOperator;
		
	public TrainerCallBack(Context _context) {
		// Created once per callback instance and used by all three execute methods, alongside the
		// inherited voiceprintOperator.
		trainerOperator = (TrainerOperator) SmbController.getFactory().creatTrainer();
		context = _context;
	}

	/**
	 * <Code>executeGetText</Code> 获取声纹训练文本
	 * 
	 * @param nameValuePair
	 */
	public void executeGetText(final NameValuePair nameValuePair) {
		final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				CallBackResult result = new CallBackResult();
				switch (msg.what) {
				case 0:
					// Tag 1 is shared with VerifierCallBack's text result, so a trainer's
					// onSuccess reads getTrainerTextResult for it.
					result.setTag(1);
					result.setTrainerTextResult((TrainerTextResult) msg.obj);
					onSuccess(result);
					break;
				case 1:
					onFailure((Integer) msg.obj);
					break;
				}
			}
		};

		executorService.submit(new Runnable() {
			
			// Kept in a field of the Runnable rather than a local; each execute call builds a new
			// Runnable, so calls do not share it.
			TrainerTextResult trainerTextResult=null;
			@Override
			public void run() {
				try {
					trainerTextResult = trainerOperator
							.getText(nameValuePair.getTrainType(), nameValuePair.getDeviceInfo());
					System.out.println("result ErrorCode:"+trainerTextResult.getErrcode());
					mHandler.sendMessage(mHandler.obtainMessage(0, trainerTextResult));
				} catch (final SmbException e) {
					System.out.println("ErrorCode: " + e.getErrorCode()
							+ ",Errormsg" + e.getError());
					// The error code is autoboxed into msg.obj and unboxed by the (Integer) cast
					// in handleMessage.
					mHandler.sendMessage(mHandler.obtainMessage(1, e.getErrorCode()));
				}
			}
		});
	}

	/**
	 * <Code>executeUploadVoice</Code> 上传声纹训练
	 * 
	 * @param nameValuePair
	 */
	public void executeUploadVoice(final NameValuePair nameValuePair) {

		final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				CallBackResult result = new CallBackResult();
				switch (msg.what) {
				case 0:
					// Tag 2 here carries the upload result; in VerifierCallBack the same tag
					// carries a verification result.
					result.setTag(2);
					result.setTrainerUploadVoiceResult((TrainerUploadVoiceResult)msg.obj);
					onSuccess(result);
					break;

				case 1:
					onFailure((Integer) msg.obj);
					break;
				}

			};

		};

		executorService.submit(new Runnable() {
			
			TrainerUploadVoiceResult trainerUploadVoiceResult=null;
			
			@Override
			public void run() {
				try {
					// The caller's index is passed as index + 1, so an index of 0 reaches
					// uploadvoice as 1.
					trainerUploadVoiceResult= trainerOperator.uploadvoice(nameValuePair.getSessionId(),
							nameValuePair.getIndex() + 1,nameValuePair.getData());
					mHandler.sendMessage(mHandler.obtainMessage(0,
							trainerUploadVoiceResult));
				} catch (SmbException e) {
					System.out.println("ErrorCode : " + e.getErrorCode()
							+ ",Errormsg:" + e.getError());
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(1,
							e.getErrorCode()));
				}
			}
		});
	}


	/**
	 * <Code>executeTrainer</Code>
	 * 声纹训练
	 * 
	 * @param nameValuePair
	 */
	public void executeTrainer(final NameValuePair nameValuePair) {
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				CallBackResult result = new CallBackResult();
				switch (msg.what) {
				case 0:
					// Tag 3 is produced only here among the shown callbacks, so it always means
					// getTrainerResult is set.
					result.setTag(3);
					result.setTrainerResult((TrainerResult) msg.obj);
					onSuccess(result);
					break;

				case 1:
					onFailure((Integer) msg.obj);
					break;
				}
				

			};

		};

		executorService.submit(new Runnable() {
			
			TrainerResult trainerResult = null;
			@Override
			public void run() {
				try {
					trainerResult = trainerOperator.train(nameValuePair.getSessionId());
					mHandler.sendMessage(mHandler.obtainMessage(0, trainerResult));					
				} catch (SmbException e) {
					System.out.println("ErrorCode:" + e.getErrorCode()
							+ ",Errormsg:" + e.getError());
					mHandler.sendMessage(mHandler.obtainMessage(1,
							e.getErrorCode()));
				}
				
			}
		});

	}

}
