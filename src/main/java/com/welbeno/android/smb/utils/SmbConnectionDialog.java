/*
 * Shows a non-cancelable "connecting" dialog that fills the window, with an inflated layout whose
 * image spins endlessly about its centre. The dialog is returned already showing, so the caller
 * must keep it and dismiss it. A null context yields null and shows nothing.
 */
package com.welbeno.android.smb.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welbeno.android.smb.attendance.pab.R;

/**
 * 正在连接对话框
 */
public class SmbConnectionDialog {

	// 旋转时间
	private static int rotateDuration = 2000;

	@SuppressLint("NewApi")
	public static Dialog showDlgConn(Context context) {
		Dialog dlgConn = null;
		if (context == null) {
			return dlgConn;
		}
		AlertDialog.Builder alertDialogBuilder = null;
		// The themed builder constructor exists only from API level 11; on older platforms the
		// call fails with NoSuchMethodError and the default-themed builder is used.
		try {
			alertDialogBuilder = new AlertDialog.Builder(context, R.style.SmbConnectionDialogStyle);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			alertDialogBuilder = new AlertDialog.Builder(context);
		}
		dlgConn = alertDialogBuilder.create();
		// show() comes before the layout and content calls because AlertDialog builds its own
		// content when first shown, which would replace a view set earlier.
		dlgConn.show();
		dlgConn.setCancelable(false);
		dlgConn.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(MbsUiLayoutParam.VG_LP_FF);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_connection_smb, null);
		dlgConn.getWindow().setContentView(view, LP_FW);
		ImageView iv_record_loading = (ImageView) view.findViewById(R.id.iv_record_loading);
		// Pivots of 0.5 relative to the view turn the image about its own centre, one full turn
		// per rotateDuration ms (2000). Linear interpolation with restart keeps the speed steady
		// across repeats.
		Animation rotateAnim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(rotateDuration);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setRepeatMode(Animation.RESTART);
		iv_record_loading.startAnimation(rotateAnim);
		return dlgConn;
	}

}
