/*
 * Registers a user at the register path on the user-info resource URL. setParam adds the username,
 * password, sex, age, invite code and company. dataParse prints the raw reply, then maps it into a
 * RegistReturnBean.
 */
package com.welbeno.android.attendence.req;

import com.welbeno.android.attendence.base.HttpPost;
import com.welbeno.android.attendence.base.IfaceDialog;
import com.welbeno.android.attendence.javabean.RegistReturnBean;

public class UserRegistreq extends HttpPost {
	RegistReturnBean registReturnBean = null;

	public UserRegistreq(IfaceCallBack callBack) {
		super(null, callBack);
		setUserInfoResourcesUrl("authentication/user/register.do");
	}
	public UserRegistreq(IfaceDialog progress, IfaceCallBack callBack) {
		super(progress, callBack);
		setUserInfoResourcesUrl("authentication/user/register.do");
	}
	public void setParam(String username,String password,String sex,Integer age,String invcode,String company) {
		httpReq.addParam("username", username);
		httpReq.addParam("password", password);
		httpReq.addParam("sex", sex);
		// Age is passed as an Integer, unlike the string values beside it, so its encoding is left
		// to addParam.
		httpReq.addParam("age", age);
		httpReq.addParam("invcode", invcode);
		httpReq.addParam("company", company);
	}
	
	/**
	 * Returns the RegistReturnBean from the last parsed reply, or null before any reply has been
	 * parsed.
	 */
	public RegistReturnBean getLoginBean() {
		return registReturnBean;	
	}

	@Override
	public void dataParse(String dataString) throws Exception {
		// Logs the whole reply text to standard output before conversion.
		System.out.println("---------------返回结果:"+dataString);
		registReturnBean = StringConvertJavaBean(dataString, RegistReturnBean.class);
	}
}
