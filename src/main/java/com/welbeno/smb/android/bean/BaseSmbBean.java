/*
 * Holds the fields shared by every voiceprint response and exposes only getters. SmbResultBean,
 * TrainerTextResult and VerifierResult extend it with their own fields.
 */
package com.welbeno.smb.android.bean;

/**
 * 声纹服务器每个应答共有的字段：errcode（成功时为 0）、errmsg，以及会话类接口带回的 session_id。
 */
public class BaseSmbBean {
	private int errcode;
	private String errmsg;
	private String session_id;

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getSessionId() {
		return session_id;
	}
}
