/*
 * Base for asynchronous voiceprint calls. Each execute method builds a Handler on the calling
 * thread and runs the operator call on a shared pool. The pool thread posts what 0 with the
 * result, or what 1 with the SmbException error code. The Handler then calls onSuccess with a
 * CallBackResult tagged by operation, or onFailure. These run on the calling thread's Looper, so
 * execute methods must be called from a thread that has one, such as the main thread. Subclasses
 * override the no-op callbacks.
 */
package com.welbeno.smb.android.api;

import android.os.Handler;
import android.os.Message;

import com.welbeno.smb.android.bean.ReVoiceIdResult;
import com.welbeno.smb.android.bean.VoiceIdExisResult;
import com.welbeno.smb.android.controller.SmbController;
import com.welbeno.smb.android.model.SmbException;
import com.welbeno.smb.android.model.VoiceprintOperator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * API框架公用的回调基类
 */
public abstract class BaseCallBack {
	/**
	 * Static, so every callback instance of every subclass shares these three threads, and extra
	 * calls queue behind running ones.
	 */
	public static final ExecutorService executorService = Executors
			.newFixedThreadPool(3);

	/**
	 * 请求成功时回调
	 * 
	 * @param result
	 */
	public void onSuccess(CallBackResult result) {
	};

	/**
	 * 请求失败时回调，返回错误码
	 * 
	 * @param errorCode
	 */
	public void onFailure(int errorCode) {
	};

	/**
	 * Created per instance from the SmbController factory; field initializers run before a
	 * subclass constructor body.
	 */
	public VoiceprintOperator voiceprintOperator = (VoiceprintOperator) SmbController
			.getFactory().creatVoiceprint();

	/**
	 * 查询声纹ID是否存在
	 * 
	 * @param nameValuePair
	 */
	public void executeVoiceIdExisResult(final NameValuePair nameValuePair) {
		final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				CallBackResult result = new CallBackResult();
				switch (msg.what) {
				case 0:
					// Tag 4 tells onSuccess that only the existence result slot is filled; removal
					// below uses tag 5.
					result.setTag(4);
					result.setVoiceIdExisResult((VoiceIdExisResult) msg.obj);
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
				// Only SmbException is caught; any other exception stays in the Future returned by
				// submit, which is discarded, and no callback runs.
				try {
					VoiceIdExisResult voiceIdExisResult = voiceprintOperator
							.existent(nameValuePair.getVoiceprintId());
					mHandler.sendMessage(mHandler.obtainMessage(0,
							voiceIdExisResult));
				} catch (SmbException e) {
					System.out.println("ErrorCode: " + e.getErrorCode()
							+ ",Errormsg" + e.getError());
					mHandler.sendMessage(mHandler.obtainMessage(1,
							e.getErrorCode()));
				}
			}
		});
	}

	/**
	 * <Code>executeReVoiceIdResult</Code>
	 * 根据声纹ID删除声纹
	 * 
	 * @param nameValuePair
	 */
	public void executeReVoiceIdResult(final NameValuePair nameValuePair) {

		final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				CallBackResult result = new CallBackResult();
				switch (msg.what) {
				case 0:
					result.setTag(5);
					result.setReVoiceIdResult((ReVoiceIdResult) msg.obj);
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
					ReVoiceIdResult reVoiceIdResult = voiceprintOperator
							.remove(nameValuePair.getVoiceprintId());
					mHandler.sendMessage(mHandler.obtainMessage(0,
							reVoiceIdResult));
				} catch (SmbException e) {
					System.out.println("ErrorCode: " + e.getErrorCode()
							+ ",Errormsg" + e.getError());
					mHandler.sendMessage(mHandler.obtainMessage(1,
							e.getErrorCode()));
				}
			}
		});
	}

}
