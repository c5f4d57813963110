/*
 * Two-string reply of the register and change-password calls, with plain accessors and no checks.
 */
package com.welbeno.android.attendence.Model;

/** 注册、修改密码接口的返回：type 为 "0" 表示成功，info 为提示文字 */
public class RegisteReturnModel {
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
