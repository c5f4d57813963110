/*
 * Runs verification through a VerifierOperator using BaseCallBack's Handler and pool pattern.
 * executeGetText requests text for a verify type and voiceprint id, and executeVerifier sends a
 * session id with voice data. Results reach onSuccess on the calling thread's Looper with tag 1
 * for text and tag 2 for the verification result. Failures reach onFailure with the SmbException
 * error code.
 */
package com.welbeno.smb.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welbeno.smb.android.bean.VerifierResult;
import com.welbeno.smb.android.bean.VerifierTextResult;
import com.welbeno.smb.android.controller.SmbController;
import com.welbeno.smb.android.model.SmbException;
import com.welbeno.smb.android.model.VerifierOperator;

/**
 * VerifierCallBack类（声纹验证回调类）
 */
public abstract class VerifierCallBack extends BaseCallBack {
	private Context context;
	
	/**
	 * Package-private, unlike TrainerCallBack's private operator; created once in the constructor
	 * and used by both execute methods.
	 */
	VerifierOperator verifierOperator;

	public VerifierCallBack(Context _context) {

		verifierOperator = (VerifierOperator) SmbController.getFactory().creatVerifier();
		context = _context;;
	}

	/**
	 * <Code>executeGetText</Code> 获取声纹验证文本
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
					// Tag 1 also marks TrainerCallBack's text result, so here the matching getter
					// is getVerifierTextResult.
					result.setTag(1);
					result.setVerifierTextResult((VerifierTextResult) msg.obj);
					onSuccess(result);
					break;

				case 1:
					onFailure((Integer) msg.obj);
					break;
				}

			};

		};

		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// The third argument is always null here; only the verify type and voiceprint
					// id come from the NameValuePair.
					VerifierTextResult verifierTextResult = verifierOperator
							.getText(nameValuePair.getVerifiyType(),
									nameValuePair.getVoiceprintId(), null);
					mHandler.sendMessage(mHandler.obtainMessage(0,
							verifierTextResult));
				} catch (SmbException e) {
					System.out.println("ErrorCode:" + e.getErrorCode()
							+ ",Errormsg:" + e.getError());
					// The error code is sent as msg.obj and read back through the (Integer) cast
					// in handleMessage.
					mHandler.sendMessage(mHandler.obtainMessage(1,
							e.getErrorCode()));
				}
			}
		});
	}

	/**
	 * <Code>executeVerifier</Code> 声纹验证
	 * 
	 * @param nameValuePair
	 */
	public void executeVerifier(final NameValuePair nameValuePair) {
		final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				CallBackResult result = new CallBackResult();
				switch (msg.what) {
				case 0:
					// Tag 2 with getVerifierResult filled; the same tag means an upload result in
					// TrainerCallBack.
					result.setTag(2);
					result.setVerifierResult((VerifierResult)msg.obj);
					onSuccess(result);
					break;

				case 1:
					onFailure((Integer) msg.obj);
					break;
				}

			};

		};

		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Sends the session id and the getData voice in one call; the verification text
					// is fetched separately by executeGetText.
					VerifierResult verifierResult = verifierOperator.verify(nameValuePair.getSessionId(),nameValuePair.getData());

					mHandler.sendMessage(mHandler.obtainMessage(0,
							verifierResult));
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
