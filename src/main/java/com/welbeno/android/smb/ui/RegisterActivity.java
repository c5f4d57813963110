/*
 * Runs the registration screen: it checks a phone number and two password entries, posts them to a
 * registration endpoint and reports the server's answer. A click on the register button runs the
 * checks in order (forbidden symbols, phone format, matching passwords, empty password, length)
 * and stops at the first failure with a toast. When all pass, registerUser sends an asynchronous
 * request and shows a progress overlay. The network callback parses the reply into
 * registeReturnModel and posts a numbered message to mHandler, which dismisses the overlay and
 * shows the result.
 */
package com.welbeno.android.smb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welbeno.android.attendence.Model.RegisteReturnModel;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Written by the network callback before it posts message 1 or 2, and read by mHandler when
	 * that message arrives.
	 */
	private RegisteReturnModel registeReturnModel;
	private String m_strUserName;
	private String m_strUserPassword;
	private String m_strUserPasswordConfirm;
	private Button btn_rigister;
	private EditText edUserphone;
	private EditText edPassword;
	private EditText edPasswordConfirm;
	private Button tologin;
	private ImageView backImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	/**
	 * Every listener is this activity, so onClick tells the buttons apart by view id.
	 */
	private void initActivity() {
		btn_rigister = (Button) findViewById(R.id.btn_registerR);
		edUserphone = (EditText) findViewById(R.id.edt_phone);

		edPassword = (EditText) findViewById(R.id.edt_passwod);
		edPasswordConfirm = (EditText) findViewById(R.id.edt_passwodConfirm);
		tologin = (Button) findViewById(R.id.btn_toLogion);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setOnClickListener(this);
		tologin.setOnClickListener(this);
		btn_rigister.setOnClickListener(this);
	}

	/**
	 * The back image, the to-login button and the ok11 id all just close the screen; only the
	 * register button does any work.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok11:
			this.finish();
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_toLogion:
			this.finish();
			break;
		case R.id.btn_registerR:
			m_strUserName = edUserphone.getText().toString().trim();
			m_strUserPassword = edPassword.getText().toString().trim();
			m_strUserPasswordConfirm = edPasswordConfirm.getText().toString()
					.trim();
			// checkLegal is true when a field holds any listed symbol, so one comma or inner space
			// in any field rejects all three. Trim has already removed outer spaces, so only inner
			// ones count.
			if (checkLegal(m_strUserName) || checkLegal(m_strUserPassword)
					|| checkLegal(m_strUserPasswordConfirm)) {
				showToast(RegisterActivity.this, "请输入正确的手机号码！");
				edUserphone.setText("");
				edPassword.setText("");
				edPasswordConfirm.setText("");
			} else {
				// A phone number must be exactly 11 digits. For example, 13800138000 passes and
				// the 10-digit 1380013800 is rejected with all fields cleared.
				if (!checkPhoneNum(m_strUserName)) {
					showToast(RegisterActivity.this, "请输入正确的手机号码！");
					edUserphone.setText("");
					edPassword.setText("");
					edPasswordConfirm.setText("");
				} else {
					// Only the password fields are cleared here, so the valid phone number stays
					// for the next try.
					if (!m_strUserPassword.equals(m_strUserPasswordConfirm)) {
						showToast(RegisterActivity.this, "两次输入的密码不一致");
						edPassword.setText("");
						edPasswordConfirm.setText("");
					} else if (!m_strUserName.equals("")
							&& m_strUserPassword.equals("")
							&& m_strUserPasswordConfirm.equals("")) {
						showToast(RegisterActivity.this, "密码不能为空");
						edPassword.setText("");
						edPasswordConfirm.setText("");
					} else if (m_strUserName.equals("")
							&& m_strUserPassword.equals("")
							&& m_strUserPasswordConfirm.equals("")) {
						showToast(RegisterActivity.this, "请输入正确的手机号码和密码");
						edUserphone.setText("");
						edPassword.setText("");
						edPasswordConfirm.setText("");
					} else {
						// The length check reads the trimmed password, the one that is sent.
						if (!checkPasswordNum(m_strUserPassword)) {
							showToast(RegisterActivity.this,
									"密码位数长度应为6到12位数字或字母");
							edPassword.setText("");
							edPasswordConfirm.setText("");

						} else {
							// The request is queued before the overlay is shown; its callback runs
							// later on another thread, and mHandler dismisses the overlay.
							registerUser();
							HUDUtils.showHud(RegisterActivity.this);
						}
					}
				}
			}

		default:
			break;
		}
	}

	private void registerUser() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phonenum", m_strUserName);
		map.put("password", m_strUserPassword);
		// The service receives the fixed login type 3 with the trimmed phone number and password.
		map.put("logintype", "3");
		try {
			Request request = DataUtils.getDataByPost(
					Constant.HttpCode.INITJOIN_URL_TEST
							+ "/jsap/registerinterface", map);
			OkHttpClient mOkHttpClient = new OkHttpClient();
			Call call = mOkHttpClient.newCall(request);
			// Exactly one of the two callbacks runs. A transport failure becomes message 3, and a
			// parsed reply becomes 1 or 2.
			call.enqueue(new com.squareup.okhttp.Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					Log.e("-----------调用失败" + e, "返回信息" + e);
					HUDUtils.dissmissHud();
					Message msg = new Message();
					msg.what = 3;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// 注意：不能在此处更新UI，否则会抛出异常，应使用Handler、runOnUiThread、post等方法更新UI
					final String str = response.body().string();
					registeReturnModel = DataUtils.getInstance()
							.paserRegisterData(str);
					// A type of "0" in the parsed reply counts as success. Any other type still
					// shows the server's info text, through message 2.
					if (registeReturnModel.getType().equals("0")) {

						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);

					} else {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch dialogs and toasts the callbacks cannot. It dismisses the overlay for every message
	 * before branching.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			HUDUtils.dissmissHud();
			switch (msg.what) {
			case 1:
				
				// The value stored is SMBConst.Cache.userName, not the phone number just
				// registered.
				SharedPreferencesUtils.setParam(getApplicationContext(),
						"userName", SMBConst.Cache.userName);
				showAlertDialog("提示", registeReturnModel.getInfo(), "", "确定");

				break;

			case 2:
				showAlertDialog("提示", registeReturnModel.getInfo(), "", "确定");
				break;
			case 3:
				showToast(RegisterActivity.this, "网络或者服务器异常");
				break;
			}
		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.ui_register;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Centres the toast on screen instead of the default bottom position.
	 */
	@Override
	protected void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// 可以控制toast显示的位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 不能出现这些符号
	 */
	private boolean checkLegal(CharSequence input)
			throws PatternSyntaxException {
		// Inside the brackets, +-/ forms a range from '+' to '/', so ',', '-' and '.' are also
		// rejected. The set includes a space.
		String regEx = "[『』\"><?）（)*(+-/《》【】,.@#￥%&*~!@#$%，。？：；‘’！“”—……、~^ ]";

		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(input);
		return m.find();
	}

	// 校验手机号是否合法
	public boolean checkPhoneNum(String phone) {

		// Character.isDigit accepts any Unicode digit, not only ASCII 0–9.
		if (phone.length() != 11) {
			return false;
		}
		for (int i = 0; i < phone.length(); i++) {
			char c = phone.charAt(i);
			if (!Character.isDigit(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证密码：长度要在6-12位之间。
	 **/
	public boolean checkPasswordNum(String password) {
		boolean isValidLength;
		// Both bounds are inclusive: "abc123" (6) passes and a 13-character password fails. Only
		// length is checked here; the symbols were screened by checkLegal.
		if (password.length() >= 6 && password.length() <= 12) {
			isValidLength = true;
		} else {
			isValidLength = false;
		}
		return isValidLength;

	}

}
