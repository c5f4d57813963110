/*
 * A training-text response: it adds text and interval to the shared errcode, errmsg and
 * session_id.
 */
package com.welbeno.smb.android.bean;

/**
 * 训练文本应答：text 是一个 JSON 数组的文本（每段要读的数字串），interval 为会话有效时长（秒）。
 */
public class TrainerTextResult extends BaseSmbBean {
	private String text;
	private int interval;

	public String getText() {
		return text;
	}

	public int getInterval() {
		return interval;
	}
}
