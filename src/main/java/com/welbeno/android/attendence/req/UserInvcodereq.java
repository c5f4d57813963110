/*
 * Binds an invite code to a username. setParam adds both values for the invcode path on the
 * user-info resource URL. dataParse does nothing with the reply.
 */
package com.welbeno.android.attendence.req;

import com.welbeno.android.attendence.base.HttpPost;
import com.welbeno.android.attendence.base.IfaceDialog;
import com.welbeno.android.attendence.javabean.InvcodeBean;

public class UserInvcodereq extends HttpPost {
	InvcodeBean invcodeBean = null;

	public UserInvcodereq(IfaceCallBack callBack) {
		super(null, callBack);
		setUserInfoResourcesUrl("authentication/bind/invcode.do");
	}
	public UserInvcodereq(IfaceDialog progress, IfaceCallBack callBack) {
		super(progress, callBack);
		setUserInfoResourcesUrl("authentication/bind/invcode.do");
	}
	/**
	 * Both values are added unchanged under the keys username and invcode.
	 */
	public void setParam(String username,String invcode) {
		httpReq.addParam("username", username);
		httpReq.addParam("invcode", invcode);
	}
	
	@Override
	public void dataParse(String dataString) throws Exception {
	}
	
}
