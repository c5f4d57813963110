/*
 * Changes the signed-in user's password. onClick checks the three fields, then updatePassword
 * posts the user id, old password and new password to the server without blocking. The OkHttp
 * callback runs on a worker thread and only sends a code to mHandler. The handler works on the
 * main thread: it stores the new password on success and shows a dialog or a toast. returnModel
 * and m_strNewPassword carry data from the click and the callback to the handler. updated makes
 * the dialog buttons close the screen after a successful change.
 */
package com.welbeno.android.smb.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * <br/>項目描述 ：修改密码
 */
@SuppressLint("HandlerLeak")
public class UpdatePassword extends BaseActivity {

	private EditText edOldPassword;
	private EditText edNewPassword;
	private EditText edConfirmPassword;
	private Button btnUpdate;
	/**
	 * Written by onResponse before it sends code 1 or 2, so info(), which only runs for those
	 * codes, reads a value set by the same request.
	 */
	private RegisteReturnModel returnModel;
	/**
	 * Holds the accepted new password until the handler copies it into the cache and preferences;
	 * the request itself gets the password as an argument.
	 */
	private String m_strNewPassword;
	/** 修改成功后，点“确定”关闭本界面 */
	private boolean updated = false;

	@Override
	protected int getLayoutId() {
		return R.layout.ui_update_password;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		edOldPassword = (EditText) findViewById(R.id.edt_old_password);
		edNewPassword = (EditText) findViewById(R.id.edt_new_password);
		edConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);
		btnUpdate = (Button) findViewById(R.id.btn_update_password);
		btnUpdate.setOnClickListener(this);
	}

	@Override
	public void preHadlerActionBar() {
		super.preHadlerActionBar();
		TextView title = (TextView) findViewById(R.id.tag_actionbar_title);
		if (title != null)
			title.setText("修改密码");
		View menu = findViewById(R.id.title_menu);
		if (menu != null)
			menu.setVisibility(View.INVISIBLE);
		View back = findViewById(R.id.SMB_BACK);
		if (back != null)
			back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SMB_BACK:
			finish();
			break;
		// Both buttons of the handler's alert dialog arrive here. After a success they also close
		// the activity; after a failure only the dialog goes away.
		case R.id.ok11:
		case R.id.cancel:
			dismissAlertDialog();
			if (updated) {
				finish();
			}
			break;
		case R.id.btn_update_password:
			String oldPassword = edOldPassword.getText().toString().trim();
			String newPassword = edNewPassword.getText().toString().trim();
			String confirmPassword = edConfirmPassword.getText().toString().trim();
			// The checks run in order: empty fields, then mismatch, then length. Only the last two
			// clear the new and confirm fields; the old password stays typed.
			if (oldPassword.equals("") || newPassword.equals("") || confirmPassword.equals("")) {
				showToast(UpdatePassword.this, "密码不能为空");
			} else if (!newPassword.equals(confirmPassword)) {
				showToast(UpdatePassword.this, "两次输入的密码不一致");
				edNewPassword.setText("");
				edConfirmPassword.setText("");
			} else if (!checkPasswordNum(newPassword)) {
				showToast(UpdatePassword.this, "密码位数长度应为6到12位数字或字母");
				edNewPassword.setText("");
				edConfirmPassword.setText("");
			} else {
				m_strNewPassword = newPassword;
				// The HUD stays up until mHandler handles a reply, or until building the request
				// throws.
				HUDUtils.showHud(UpdatePassword.this);
				updatePassword(oldPassword, newPassword);
			}
			break;
		default:
			break;
		}
	}

	private void updatePassword(String oldPassword, String newPassword) {
		Map<String, String> map = new HashMap<String, String>();
		// The user id comes from the shared SMBConst cache, not from the form.
		map.put("userid", SMBConst.Cache.uid);
		map.put("oldpassword", oldPassword);
		map.put("password", newPassword);
		try {
			Request request = DataUtils.getDataByPost(
					Constant.HttpCode.INITJOIN_URL_TEST + "/jsap/updatepassword", map);
			OkHttpClient mOkHttpClient = new OkHttpClient();
			Call call = mOkHttpClient.newCall(request);
			// 回调在OkHttp线程，结果交给mHandler：1 修改成功，2 服务器拒绝，3 网络失败
			call.enqueue(new com.squareup.okhttp.Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					Log.e(LOG_TIG, "修改密码请求失败", e);
					mHandler.sendEmptyMessage(3);
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// The body is read in full on the OkHttp thread before parsing, so no network
					// work reaches the main thread.
					String str = response.body().string();
					returnModel = DataUtils.getInstance().paserRegisterData(str);
					// Only type "0" counts as success; any other type, including null, is sent as
					// code 2.
					if ("0".equals(returnModel.getType())) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			// Only reached when building the request throws. Then no callback is queued and the
			// handler never runs, so the HUD must be closed here.
			HUDUtils.dissmissHud();
		}
	}

	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may touch dialogs and views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every code closes the HUD first, so the spinner disappears whatever the outcome.
			HUDUtils.dissmissHud();
			switch (msg.what) {
			case 1:
				updated = true;
				SMBConst.Cache.userPSW = m_strNewPassword;
				// 记住的密码也换成新密码
				if (!"".equals(SharedPreferencesUtils.getParam(getApplicationContext(), "userPSW", ""))) {
					// An empty stored value means the password is not remembered, so in that case
					// no new password is written to the preferences.
					SharedPreferencesUtils.setParam(getApplicationContext(), "userPSW", m_strNewPassword);
				}
				showAlertDialog("提示", info("修改成功"), "", "确定");
				break;
			case 2:
				showAlertDialog("提示", info("修改失败"), "", "确定");
				break;
			case 3:
				showToast(UpdatePassword.this, "网络或者服务器异常");
				break;
			}
		}
	};

	/**
	 * Prefers the server's info text. A null or empty info falls back, so an info of "" with the
	 * fallback for a failure shows that fallback message.
	 */
	private String info(String fallback) {
		String info = returnModel.getInfo();
		return info == null || info.equals("") ? fallback : info;
	}

	/** 密码长度要在6-12位之间 */
	private boolean checkPasswordNum(String password) {
		// Both bounds are included: 6 and 12 characters pass, 5 and 13 fail. Only the length is
		// tested.
		return password.length() >= 6 && password.length() <= 12;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
