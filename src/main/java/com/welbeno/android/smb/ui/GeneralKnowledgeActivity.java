/*
 * Shows the bundled CommonSense.html asset in a WebView with JavaScript enabled, under a fixed
 * action bar title and with the menu icon hidden.
 */
package com.welbeno.android.smb.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.welbeno.android.smb.attendance.pab.R;

/**
 * <br/> 項目描述 ：通用常识界面
 */
public class GeneralKnowledgeActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// By now super.onCreate has already set the ui_web_general layout, so the WebView can be
		// found.
		webView = (WebView) findViewById(R.id.general_webView);
		WebSettings webSettings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 加载需要显示的网页
		webView.loadUrl("file:///android_asset/CommonSense.html");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ui_web_general;
	}

	@Override
	public void preHadlerActionBar() {
		super.preHadlerActionBar();

		((TextView) this.findViewById(R.id.tag_actionbar_title)).setText("声纹常识");
		// Runs from BaseActivity.onCreate before this class's onCreate body, so views exist here
		// but webView is still unset; with the icon gone, handleMenu1 cannot be reached.
		View actionbar_menu1 = findViewById(R.id.icon_menu);
		if (actionbar_menu1 != null)
			actionbar_menu1.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCancel(DialogInterface arg0) {

	}

}
