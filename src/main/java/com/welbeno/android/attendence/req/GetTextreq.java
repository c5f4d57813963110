/*
 * Fetches training text. setParam adds the access token, text type, addition, retry flag and
 * username. dataParse prints the raw reply to standard output, then maps it into a TextBean.
 * getTextBean returns that bean, or null until a reply has been parsed.
 */
package com.welbeno.android.attendence.req;

import com.welbeno.android.attendence.base.HttpPost;
import com.welbeno.android.attendence.base.IfaceDialog;
import com.welbeno.android.attendence.javabean.TextBean;

public class GetTextreq extends HttpPost {
	TextBean textBean = null;

	public GetTextreq(IfaceCallBack callBack) {
		super(null, callBack);
		setRecordResourcesUrl("tmv_server/training/text.do");
	}
	public GetTextreq(IfaceDialog progress, IfaceCallBack callBack) {
		super(progress, callBack);
		setRecordResourcesUrl("tmv_server/training/text.do");
	}
	/**
	 * All five values are sent as strings under exactly these keys, including the retry flag as
	 * isAgain.
	 */
	public void setParam(String access_token,String text_type,String addition,String isAgain,String username) {
		httpReq.addParam("access_token", access_token);
		httpReq.addParam("text_type", text_type);
		httpReq.addParam("addition", addition);
		httpReq.addParam("isAgain", isAgain);
		httpReq.addParam("username", username);
	}
	
	public TextBean getTextBean() {
		return textBean;	
	}

	@Override
	public void dataParse(String dataString) throws Exception {
		// Logs the whole reply text on every parse, before conversion.
		System.out.println("获取文本"+dataString);
		textBean = StringConvertJavaBean(dataString, TextBean.class);
	}
}
