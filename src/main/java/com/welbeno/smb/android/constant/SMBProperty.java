/*
 * Resolves the server address by key, preferring the value SmbOperator holds and falling back to
 * the local defaults when that value is missing or blank.
 */
package com.welbeno.smb.android.constant;

import com.welbeno.smb.android.model.SmbOperator;

/**
 * 服务器地址的取值："IP" / "PORT" 为 SmbController.initAddress（SmbOperator.setUrl/setPort）最近一次给的值，
 * 未设置时为本机默认值。不认识的键返回空串，从不抛异常。
 */
public class SMBProperty {
	public static final String DEFAULT_IP = "127.0.0.1";
	public static final String DEFAULT_PORT = "8080";

	public static String getKeyValue(String key) {
		if (SMBConstant.MethedName.SERVICE_IP.equals(key)) {
			String ip = SmbOperator.getUrl();
			// A whitespace-only value counts as unset, and any other value is returned trimmed, so
			// surrounding spaces never reach a URL.
			return ip == null || ip.trim().length() == 0 ? DEFAULT_IP : ip.trim();
		}
		if ("PORT".equals(key)) {
			String port = SmbOperator.getPort();
			return port == null || port.trim().length() == 0 ? DEFAULT_PORT : port.trim();
		}
		return "";
	}
}
