/*
 * The home screen with six entry buttons. onCreate registers the activity as the click listener of
 * each button. onClick turns the clicked id into an Intent for the matching activity and starts
 * it. preHadlerActionBar sets the title and hides the back and menu views, because this screen is
 * the root of navigation.
 */
package com.welbeno.android.smb.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.utils.MyDateUtils;

/**
 * <br/>項目描述 ：首页，六个功能入口。
 */
public class SMBActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.ui_smb_home;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each id must exist in ui_smb_home; otherwise findViewById returns null and setting the
		// listener throws in onCreate.
		findViewById(R.id.btn_menu_train).setOnClickListener(this);
		findViewById(R.id.btn_menu_verify).setOnClickListener(this);
		findViewById(R.id.btn_menu_history).setOnClickListener(this);
		findViewById(R.id.btn_menu_today).setOnClickListener(this);
		findViewById(R.id.btn_menu_knowledge).setOnClickListener(this);
		findViewById(R.id.btn_menu_mine).setOnClickListener(this);
	}

	@Override
	public void preHadlerActionBar() {
		super.preHadlerActionBar();
		TextView title = (TextView) findViewById(R.id.tag_actionbar_title);
		if (title != null)
			title.setText("声纹考勤");
		// 首页没有返回和菜单
		View back = findViewById(R.id.home_up);
		if (back != null)
			back.setVisibility(View.INVISIBLE);
		View menu = findViewById(R.id.title_menu);
		if (menu != null)
			menu.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Stays null for any id not listed below, so the check after the switch starts nothing for
		// those clicks.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_menu_train:// 声纹预留
			intent = new Intent(this, SMBTrainActivity.class);
			break;
		case R.id.btn_menu_verify:// 声纹报到
			intent = new Intent(this, SMBVerifyActivity.class);
			break;
		case R.id.btn_menu_history:// 签到历史记录
			intent = new Intent(this, HistorySearchActivity.class);
			break;
		case R.id.btn_menu_today:// 今日报到记录
			intent = new Intent(this, LocationSearch.class);
			// LocationSearch gets today's date as yyyy-MM-dd text under "key". That is the same
			// format MyDateUtils.stringToDate parses back, so the receiver can turn it into a Date
			// again.
			intent.putExtra("key", MyDateUtils.getInstance().getDateYMD());
			break;
		case R.id.btn_menu_knowledge:// 声纹常识
			intent = new Intent(this, GeneralKnowledgeActivity.class);
			break;
		case R.id.btn_menu_mine:// 我的微丫
			intent = new Intent(this, HelpActivity.class);
			break;
		default:
			break;
		}
		// Only one activity is started per click; ids that match no case fall through without
		// effect.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
