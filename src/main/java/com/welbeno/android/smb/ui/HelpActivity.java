/*
 * Account screen that shows the cached real name and rows for viewing the merchant circle,
 * checking for updates, reading update notes, changing the password and logging out. Every row and
 * the back icon report to onClick, which switches on view id. The shared BaseActivity popup also
 * sends its ok11 and cancel buttons there. ok11 can mean logout because the logout prompt is the
 * only popup here that shows a right button.
 */
package com.welbeno.android.smb.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbeno.android.smb.Zipfile.UpDateManager;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.SMBConst;
import com.welbeno.android.smb.utils.SharedPreferencesUtils;

/**
 * <br/>項目描述 ：我的微丫
 */
public class HelpActivity extends BaseActivity {

	private RelativeLayout checkVersion,// 检查更新界面
			versionDes,// 更新描述界面
			loginOut,// 退出登录
			myCommunity,// 查看我的圈子
			updatePassword;// 修改密码

	private String localVersionNum = "";// 本地软件版本号

	@Override
	protected int getLayoutId() {
		return R.layout.ui_faq;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read through SharedPreferencesUtils with SMBConst.Cache.realName as the default, then
		// shown in the versionNum view.
		String realName = (String) SharedPreferencesUtils.getParam(
				HelpActivity.this, "realName", SMBConst.Cache.realName);
		TextView realNameView = (TextView) findViewById(R.id.versionNum);
		// Cached once here for the version comparison in onClick.
		localVersionNum = getAppVersionName(HelpActivity.this);
		realNameView.setText(realName);
		checkVersion = (RelativeLayout) findViewById(R.id.checkVersion);
		versionDes = (RelativeLayout) findViewById(R.id.versionDes);
		loginOut = (RelativeLayout) findViewById(R.id.loginOut);
		myCommunity = (RelativeLayout) findViewById(R.id.myCommunity);
		updatePassword = (RelativeLayout) findViewById(R.id.updatePassword);
		myCommunity.setOnClickListener(this);
		checkVersion.setOnClickListener(this);
		versionDes.setOnClickListener(this);
		loginOut.setOnClickListener(this);
		updatePassword.setOnClickListener(this);
	}

	@Override
	public void preHadlerActionBar() {
		super.preHadlerActionBar();
		((ImageView) this.findViewById(R.id.title_menu))
				.setVisibility(View.INVISIBLE);
		((TextView) this.findViewById(R.id.tag_actionbar_title))
				.setText("我的微丫");
		// Runs from BaseActivity.onCreate before the rows are looked up; title_menu and SMB_BACK
		// must exist in ui_faq, or these calls throw.
		ImageView back = (ImageView) this.findViewById(R.id.SMB_BACK);

		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SMB_BACK:
			finish();
			break;
		case R.id.cancel:
			// Dismisses without clearing alertDialog, so the next showAlertDialog reuses the same
			// dialog with new content.
			this.alertDialog.dismiss();
			break;
		case R.id.ok11:
			loginOut();
			break;
		case R.id.myCommunity:
			String merchantname = (String) SharedPreferencesUtils.getParam(
					HelpActivity.this, "merchantname",
					SMBConst.Cache.merchantname);
			showAlertDialog("我的圈子", merchantname, "确定", "");
			break;
		case R.id.checkVersion:// 版本检查
			// The dotted parts are compared in turn as whole numbers (more digits, leading zeros
			// dropped, is larger), so "1.10" is newer than "1.9"; a missing part counts as 0.
			String[] local = localVersionNum.split("\\."), current = SMBConst.Cache.currentCode.split("\\.");
			int compareResult = 0;
			// E.g. local 1.9.3 against current 1.10: part 0 ties, part 1 gives length 1 - 2 = -1,
			// so the loop stops and the update path runs; 1.2 against 1.2.0 ends at 0, since ""
			// and "0" both strip to "".
			for (int i = 0; compareResult == 0 && i < Math.max(local.length, current.length); i++) {
				String l = i < local.length ? local[i].replaceFirst("^0+", "") : "";
				String c = i < current.length ? current[i].replaceFirst("^0+", "") : "";
				compareResult = l.length() != c.length() ? l.length() - c.length() : l.compareTo(c);
			}
			if (compareResult < 0) {//本地版本比当前的版本小
				// UpDateManager receives the cached update description and URL; checkUpdate
				// decides what is shown.
				UpDateManager upDateManager = new UpDateManager(
						HelpActivity.this, SMBConst.Cache.updateDES,
						SMBConst.Cache.updateURL, "");
				upDateManager.checkUpdate();
			} else {
				showToast(this, "当前版本已是最新版本");
			}
			break;
		case R.id.versionDes:// 版本更新描述
			showAlertDialog("提示", SMBConst.Cache.updateDES, "确定", "");
			break;
		case R.id.updatePassword:// 修改密码

			Intent intent = new Intent(HelpActivity.this, UpdatePassword.class);
			startActivity(intent);
			break;
		case R.id.loginOut:
			showAlertDialog("提示", "确定退出登录？", "取消", "确定");
			break;

		default:
			break;
		}

	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	/**
	 * 获取版本号的方法
	 * 
	 * @param context
	 * @return 当前应用的版本号
	 */
	public static String getAppVersionName(Context context) {
		// Hides BaseActivity's static method of the same name, with the same result: an empty
		// string for a missing name or a failed lookup.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/** 退出登录 */
	private void loginOut() {
		// Clears the stored password and the login flag before opening LoginActivity; this screen
		// is not finished, so it stays on the back stack.
		SharedPreferencesUtils.setParam(this.getApplicationContext(),
				"userPSW", "");
		SharedPreferencesUtils.setParam(this,
				"isLogin", false);

		Intent intent_login = new Intent(HelpActivity.this, LoginActivity.class);
		this.startActivity(intent_login);

	}

}
