/*
 * Logs a user in. setParam adds the username and password, and the request goes to the login path
 * on the user-info resource URL. dataParse maps the reply into a LoginReturnBean.
 */
package com.welbeno.android.attendence.req;

import com.welbeno.android.attendence.base.HttpPost;
import com.welbeno.android.attendence.base.IfaceDialog;
import com.welbeno.android.attendence.javabean.LoginReturnBean;

public class UserLoginreq extends HttpPost {
	LoginReturnBean loginReturnBean = null;

	public UserLoginreq(IfaceCallBack callBack) {
		super(null, callBack);
		setUserInfoResourcesUrl("authentication/user/login.do");
	}
	public UserLoginreq(IfaceDialog progress, IfaceCallBack callBack) {
		super(progress, callBack);
		setUserInfoResourcesUrl("authentication/user/login.do");
	}
	public void setParam(String username,String password) {
		httpReq.addParam("username", username);
		httpReq.addParam("password", password);
	}
	
	/**
	 * Returns null until dataParse has stored a parsed reply. Each later parse replaces the
	 * previous bean.
	 */
	public LoginReturnBean getLoginBean() {
		return loginReturnBean;	
	}

	@Override
	public void dataParse(String dataString) throws Exception {
		loginReturnBean = StringConvertJavaBean(dataString, LoginReturnBean.class);
	}
}
