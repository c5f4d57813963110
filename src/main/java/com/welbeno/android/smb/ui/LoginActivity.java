/*
 * Reads the phone number and password, rejects blanks, shows a progress HUD and posts the input to
 * the login endpoint with OkHttp. The callback runs on an OkHttp thread, parses the reply into
 * loginReturnModel and signals mHandler. mHandler runs on the main thread, always hides the HUD,
 * and then opens the home screen, shows the server's info, or shows a network error. On success
 * the user data goes into the shared cache and preferences, and this screen finishes.
 */
package com.welbeno.android.smb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welbeno.android.attendence.Model.LoginReturnModel;
import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.attendence.utils.DataUtils;
import com.welbeno.android.smb.Zipfile.HUDUtils;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.SMBConst;
import com.welbeno.android.smb.utils.SharedPreferencesUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <br/>項目描述 ：登录界面（启动页）。登录成功后进入首页SMBActivity。
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {

	private EditText edPhone;
	private EditText edPassword;
	private Button btnLogin;
	private Button btnRegister;
	/**
	 * Written on the OkHttp thread before the message is sent and read in mHandler after it
	 * arrives, so the handler sees the parsed reply.
	 */
	private LoginReturnModel loginReturnModel;
	/**
	 * Trimmed input kept from the click, so loginSuccess saves exactly what was sent.
	 */
	private String m_strUserName;
	private String m_strUserPassword;

	@Override
	protected int getLayoutId() {
		return R.layout.ui_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		edPhone = (EditText) findViewById(R.id.edt_login_phone);
		edPassword = (EditText) findViewById(R.id.edt_login_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegister = (Button) findViewById(R.id.btn_login_register);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		// 填入上次登录的账号和密码（退出登录时密码已被清空）
		edPhone.setText((String) SharedPreferencesUtils.getParam(this, "userName", ""));
		edPassword.setText((String) SharedPreferencesUtils.getParam(this, "userPSW", ""));
	}

	@Override
	public void preHadlerActionBar() {
		super.preHadlerActionBar();
		TextView title = (TextView) findViewById(R.id.tag_actionbar_title);
		if (title != null)
			title.setText("登录");
		// 启动页没有返回和菜单
		View back = findViewById(R.id.home_up);
		if (back != null)
			back.setVisibility(View.INVISIBLE);
		View menu = findViewById(R.id.title_menu);
		if (menu != null)
			menu.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok11:
		// Both dialog buttons only dismiss the dialog.
		case R.id.cancel:
			dismissAlertDialog();
			break;
		case R.id.btn_login_register:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.btn_login:
			m_strUserName = edPhone.getText().toString().trim();
			m_strUserPassword = edPassword.getText().toString().trim();
			// Input is trimmed first, so spaces alone count as empty.
			if (m_strUserName.equals("") || m_strUserPassword.equals("")) {
				showToast(LoginActivity.this, "请输入手机号码和密码");
			} else {
				HUDUtils.showHud(LoginActivity.this);
				login();
			}
			break;
		default:
			break;
		}
	}

	private void login() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phonenum", m_strUserName);
		map.put("password", m_strUserPassword);
		map.put("logintype", "3");
		try {
			Request request = DataUtils.getDataByPost(
					Constant.HttpCode.INITJOIN_URL_TEST + "/jsap/logininterface", map);
			OkHttpClient mOkHttpClient = new OkHttpClient();
			Call call = mOkHttpClient.newCall(request);
			// 回调在OkHttp线程，结果交给mHandler：1 登录成功，2 服务器拒绝，3 网络失败
			call.enqueue(new com.squareup.okhttp.Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					Log.e(LOG_TIG, "登录请求失败", e);
					mHandler.sendEmptyMessage(3);
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// string() reads the whole body; a missing type, or any type other than "0",
					// counts as a rejection.
					String str = response.body().string();
					loginReturnModel = DataUtils.getInstance().paserLoginData(str);
					if ("0".equals(loginReturnModel.getType())) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				}
			});
		} catch (IOException e) {
			// If building the request fails, the HUD is hidden here, because no message will reach
			// mHandler.
			e.printStackTrace();
			HUDUtils.dissmissHud();
		}
	}

	/**
	 * Created during construction on the main thread, so it is bound to the main looper and all
	 * the UI work below runs there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The HUD is hidden before every outcome, including codes with no case.
			HUDUtils.dissmissHud();
			switch (msg.what) {
			case 1:
				loginSuccess();
				break;
			case 2:
				String info = loginReturnModel.getInfo();
				// The server's info is shown as is, with a fixed fallback text when it is null.
				showAlertDialog("提示", info == null ? "登录失败" : info, "", "确定");
				break;
			case 3:
				showToast(LoginActivity.this, "网络或者服务器异常");
				break;
			}
		}
	};

	/** 缓存登录信息，保存供“我的微丫”和下次登录读取的数据，进入首页 */
	private void loginSuccess() {
		// nonNull keeps every cached string non-null, so later readers can use them without null
		// checks.
		SMBConst.Cache.uid = nonNull(loginReturnModel.getUserId());
		SMBConst.Cache.userName = m_strUserName;
		SMBConst.Cache.userPSW = m_strUserPassword;
		SMBConst.Cache.realName = nonNull(loginReturnModel.getUsername());
		SMBConst.Cache.uservoiceprintid = nonNull(loginReturnModel.getVoicePrintId());
		SMBConst.Cache.currentCode = nonNull(loginReturnModel.getvCode());
		SMBConst.Cache.updateURL = nonNull(loginReturnModel.getUrl());
		SMBConst.Cache.updateDES = nonNull(loginReturnModel.getDes());
		SMBConst.Cache.merchantname = nonNull(loginReturnModel.getMerchantName());
		SMBConst.Cache.isLogin = true;

		Context ctx = getApplicationContext();
		SharedPreferencesUtils.setParam(ctx, "realName", SMBConst.Cache.realName);
		SharedPreferencesUtils.setParam(ctx, "merchantname", SMBConst.Cache.merchantname);
		// userName and userPSW are the values onCreate fills in next time.
		SharedPreferencesUtils.setParam(ctx, "userName", m_strUserName);
		SharedPreferencesUtils.setParam(ctx, "userPSW", m_strUserPassword);
		SharedPreferencesUtils.setParam(ctx, "isLogin", true);

		startActivity(new Intent(LoginActivity.this, SMBActivity.class));
		// Finishing removes the login screen, so pressing back on the home screen doesn't return
		// here.
		finish();
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
