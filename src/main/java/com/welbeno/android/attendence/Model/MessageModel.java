/*
 * Holds one pushed message from a message list: the owner's user id, the message id, title and
 * text, creation date and time, the pushtime and pushtimes fields, and a status. All values stay
 * as strings, so any sorting or date handling is up to the reader.
 */
package com.welbeno.android.attendence.Model;

/** 推送消息列表中的一条 */
public class MessageModel {
	private String userid;
	private String createdate;
	private String createtime;
	private String message;
	/**
	 * Kept as text, so comparing ids orders them by characters, not by number.
	 */
	private String messageid;
	private String pushtime;
	private String pushtimes;
	private String status;
	private String title;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getPushtime() {
		return pushtime;
	}

	public void setPushtime(String pushtime) {
		this.pushtime = pushtime;
	}

	public String getPushtimes() {
		return pushtimes;
	}

	public void setPushtimes(String pushtimes) {
		this.pushtimes = pushtimes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
