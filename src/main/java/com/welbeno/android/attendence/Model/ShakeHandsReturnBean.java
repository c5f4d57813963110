/*
 * Two-string reply of the handshake call, with plain accessors; nothing here interprets type.
 */
package com.welbeno.android.attendence.Model;

/** 握手接口的返回：type 与 info */
public class ShakeHandsReturnBean {
	private String type;
	private String info;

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
}
