/*
 * A progress dialog in a custom style whose message text is set through showProgress.
 */
package com.welbeno.android.attendence.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.welbeno.android.smb.attendance.pab.R;

public class DialogProgress extends Dialog {
	private TextView mMsgTv;
	private Handler mHandler = new Handler();

	public DialogProgress(Context context) {
		super(context, R.style.prodialogstyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		mMsgTv = (TextView) findViewById(R.id.tv_msg);
	}

	public void showProgress(final String msg) {
		// The text update is posted because mMsgTv is only found in onCreate, which runs during
		// the first show(). Posting lets show() create the view first.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mMsgTv.setText(msg);
			}
		});
		show();
	}
}
