package com.welbeno.smb.android.bean;

/**
 * 获取 access_token 的应答；失败时 access_token 为空，errcode/errmsg 说明原因。
 */
public class SmbResultBean extends BaseSmbBean {
	private String access_token;

	public String getAccess_token() {
		return access_token;
	}
}
