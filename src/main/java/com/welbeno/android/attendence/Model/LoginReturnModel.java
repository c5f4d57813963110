/*
 * Holds the login reply as strings. LoginActivity treats type "0" as success and then copies the
 * user id, name, voice print id, version code, update url and description, and merchant name into
 * its cache, turning null into an empty string. On any other type it shows info to the user.
 */
package com.welbeno.android.attendence.Model;

/** 登录接口的返回；type 为 "0" 时带齐用户信息与版本信息 */
public class LoginReturnModel {
	/**
	 * Compared as the text "0", so a missing type counts as a failure.
	 */
	private String type;
	private String info;
	private String accRegType;
	private String userId;
	private String username;
	private String voicePrintId;
	private String vCode;
	/**
	 * Read together with des into the update fields of the cache after a successful login.
	 */
	private String url;
	private String des;
	private String merchantName;
	private String debugFlag;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getAccRegType() {
		return accRegType;
	}

	public void setAccRegType(String accRegType) {
		this.accRegType = accRegType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVoicePrintId() {
		return voicePrintId;
	}

	public void setVoicePrintId(String voicePrintId) {
		this.voicePrintId = voicePrintId;
	}

	public String getvCode() {
		return vCode;
	}

	public void setvCode(String vCode) {
		this.vCode = vCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getDebugFlag() {
		return debugFlag;
	}

	public void setDebugFlag(String debugFlag) {
		this.debugFlag = debugFlag;
	}
}
