/*
 * Reply bean on top of BaseSmbBean whose text and interval fields can only be read, since no
 * setters exist here.
 */
package com.welbeno.smb.android.bean;

/**
 * 验证文本应答：text 为要读的数字串，interval 为会话有效时长（秒）。
 */
public class VerifierTextResult extends BaseSmbBean {
	private String text;
	private int interval;

	public String getText() {
		return text;
	}

	public int getInterval() {
		return interval;
	}
}
