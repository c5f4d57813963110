/*
 * Shows two date pickers preset to the last seven days. On confirm it rejects a start date after
 * the end date; otherwise it stores both dates and closes. The back button closes without saving
 * and leaves the stored range unchanged.
 */
package com.welbeno.android.smb.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.welbeno.android.smb.attendance.pab.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * <br/>項目描述 ：选择查询的起止日期。确定后把两天（yyyy-MM-dd）存入SharedPreferences文件"date"的
 * dateIn/dateOut并关闭，HistorySearchActivity在onStart里读取后重新查询。
 */
public class CalendarActivity extends BaseActivity {

	private DatePicker pickerIn;
	private DatePicker pickerOut;

	@Override
	protected int getLayoutId() {
		return R.layout.ui_calendar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pickerIn = (DatePicker) findViewById(R.id.date_picker_in);
		pickerOut = (DatePicker) findViewById(R.id.date_picker_out);
		// 默认近7天（含今天），与HistorySearchActivity的默认范围一致
		Calendar today = Calendar.getInstance();
		Calendar weekAgo = Calendar.getInstance();
		// Going back six days keeps today in the range, giving seven days. Calendar rolls across
		// months, so on the 3rd after a 31-day month the start is the 28th.
		weekAgo.add(Calendar.DAY_OF_MONTH, -6);
		pickerIn.updateDate(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH),
				weekAgo.get(Calendar.DAY_OF_MONTH));
		pickerOut.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		findViewById(R.id.btn_date_confirm).setOnClickListener(this);
	}

	@Override
	public void preHadlerActionBar() {
		super.preHadlerActionBar();
		TextView title = (TextView) findViewById(R.id.tag_actionbar_title);
		if (title != null)
			title.setText("选择日期");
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
		case R.id.btn_date_confirm:
			String dateIn = format(pickerIn);
			String dateOut = format(pickerOut);
			// yyyy-MM-dd 按字符串比较即按日期比较
			if (dateIn.compareTo(dateOut) > 0) {
				// Nothing is saved and the screen stays open, so the user can correct the range.
				showToast(this, "开始日期不能晚于结束日期");
				break;
			}
			SharedPreferences.Editor editor = getSharedPreferences("date", Context.MODE_PRIVATE).edit();
			editor.putString("dateIn", dateIn);
			editor.putString("dateOut", dateOut);
			// commit writes before finish, so the reader's onStart already sees the new dates.
			editor.commit();
			finish();
			break;
		default:
			break;
		}
	}

	private static String format(DatePicker picker) {
		// DatePicker months start at 0, hence the +1. Zero padding keeps every date the same
		// width, which the string comparison in onClick depends on.
		return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(),
				picker.getMonth() + 1, picker.getDayOfMonth());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
