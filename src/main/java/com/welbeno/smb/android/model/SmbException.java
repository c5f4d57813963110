/*
 * Checked exception that can carry a status code, a server error code and a server message; when a
 * constructor leaves them unset they stay -1, -1 and null. The result-bean constructors copy
 * errcode and errmsg from a failed reply and format them into the message, which lets
 * TrainerOperator throw directly from a parsed bean. The string and cause constructors set only
 * the message, optionally with the status code. Callers read the parts back through getStatusCode,
 * getErrorCode and getError.
 */
package com.welbeno.smb.android.model;

import com.welbeno.smb.android.bean.ReVoiceIdResult;
import com.welbeno.smb.android.bean.SmbResultBean;
import com.welbeno.smb.android.bean.TrainerResult;
import com.welbeno.smb.android.bean.TrainerTextResult;
import com.welbeno.smb.android.bean.TrainerUploadVoiceResult;
import com.welbeno.smb.android.bean.VerifierResult;
import com.welbeno.smb.android.bean.VerifierTextResult;
import com.welbeno.smb.android.bean.VerifierUploadVoiceResult;
import com.welbeno.smb.android.bean.VoiceIdExisResult;
import com.welbeno.smb.android.constant.SMBConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class SmbException extends Exception {
	/**
	 * Stays -1 unless one of the constructors that takes a statusCode argument is used.
	 */
	private int statusCode = -1;
	/**
	 * Stays -1 unless set by the (int, String) constructor, a result-bean constructor or the JSON
	 * constructor.
	 */
	private int errorCode = -1;
	private String errmsg;

	/**
	 * Passes nothing to super, so getMessage() returns null here; the text is available only
	 * through getError.
	 */
	public SmbException(int Errorcode, String ErrorMsg) {
		super();
		this.errorCode = Errorcode;
		this.errmsg = ErrorMsg;

	}

	/**
	 * Every bean overload does the same copy. For example, errcode 20016 with errmsg "x" gives the
	 * message "ErrorCode : 20016, Errormsg : x". A null bean throws NullPointerException before
	 * any field is set.
	 */
	public SmbException(SmbResultBean smbResultBean) {
		super("ErrorCode : " + smbResultBean.getErrcode() + ", Errormsg : " + smbResultBean.getErrmsg());
		this.errorCode = smbResultBean.getErrcode();
		this.errmsg = smbResultBean.getErrmsg();
	}

	/**
	 * Overloads are chosen by the argument's static type, so a new result bean type needs its own
	 * constructor or a cast to one of the listed types.
	 */
	public SmbException(TrainerResult smbResultBean) {
		super("ErrorCode : " + smbResultBean.getErrcode() + ", Errormsg : " + smbResultBean.getErrmsg());
		this.errorCode = smbResultBean.getErrcode();
		this.errmsg = smbResultBean.getErrmsg();
	}

	public SmbException(TrainerTextResult smbResultBean) {
		super("ErrorCode : " + smbResultBean.getErrcode() + ", Errormsg : " + smbResultBean.getErrmsg());
		this.errorCode = smbResultBean.getErrcode();
		this.errmsg = smbResultBean.getErrmsg();
	}

	// 训练注册post二进制音频时返回值
	public SmbException(TrainerUploadVoiceResult smbResultBean) {
		super("ErrorCode : " + smbResultBean.getErrcode() + ", Errormsg : " + smbResultBean.getErrmsg());
		this.errorCode = smbResultBean.getErrcode();
		this.errmsg = smbResultBean.getErrmsg();
	}

	//裁决算法，验证
	public SmbException(VerifierResult smbResultBean) {
		super("ErrorCode : " + smbResultBean.getErrcode() + ", Errormsg : " + smbResultBean.getErrmsg());
		this.errorCode = smbResultBean.getErrcode();
		this.errmsg = smbResultBean.getErrmsg();
	}
	
	//裁决算法，文本
	public SmbException(VerifierTextResult smbResultBean) {
		super("ErrorCode : " + smbResultBean.getErrcode() + ", Errormsg : " + smbResultBean.getErrmsg());
		this.errorCode = smbResultBean.getErrcode();
		this.errmsg = smbResultBean.getErrmsg();
	}
	// 裁决算法，上传声纹
	public SmbException(VerifierUploadVoiceResult smbResultBean) {
		super("ErrorCode : " + smbResultBean.getErrcode() + ", Errormsg : " + smbResultBean.getErrmsg());
		this.errorCode = smbResultBean.getErrcode();
		this.errmsg = smbResultBean.getErrmsg();
	}

	public SmbException(ReVoiceIdResult smbResultBean) {
		super("ErrorCode : " + smbResultBean.getErrcode() + ", Errormsg : " + smbResultBean.getErrmsg());
		this.errorCode = smbResultBean.getErrcode();
		this.errmsg = smbResultBean.getErrmsg();
	}
	
	public SmbException(VoiceIdExisResult smbResultBean) {
		super("ErrorCode : " + smbResultBean.getErrcode() + ", Errormsg : " + smbResultBean.getErrmsg());
		this.errorCode = smbResultBean.getErrcode();
		this.errmsg = smbResultBean.getErrmsg();
	}

	public SmbException(String msg) {
		super(msg);
	}

	public SmbException(String msg, Exception cause) {
		super(msg, cause);
	}

	public SmbException(String msg, int statusCode) throws JSONException {
		super(msg);
		this.statusCode = statusCode;
	}

	public SmbException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	/**
	 * Reads the keys "errmsg" and "errcode" (SMBConstant.parameter.ERRCODE) from the JSON. If either
	 * is missing, the constructor throws JSONException instead of returning an exception.
	 */
	public SmbException(String msg, JSONObject json, int statusCode) throws JSONException {
		// Each key is read twice, once for the message and once for the fields. For example, msg
		// "upload failed", errmsg "bad" and errcode 4 give "upload failed\n errmsg:bad
		// error_code:4". A null json throws NullPointerException.
		super(msg + "\n errmsg:" + json.getString("errmsg") + " error_code:" + json.getInt(SMBConstant.parameter.ERRCODE));
		this.statusCode = statusCode;
		this.errorCode = json.getInt(SMBConstant.parameter.ERRCODE);
		this.errmsg = json.getString("errmsg");
	}

	/**
	 * Wraps only a cause; the code fields keep their defaults and, as with Throwable(Throwable),
	 * the message is the cause's toString().
	 */
	public SmbException(Exception cause) {
		super(cause);
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Returns the stored server message, not getMessage(); it is null after the message-only and
	 * cause-only constructors.
	 */
	public String getError() {
		return this.errmsg;
	}
}
