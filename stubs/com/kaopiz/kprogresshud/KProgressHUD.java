/*
 * Stand-in for the KProgressHUD library (com.kaopiz:kprogresshud), a progress dialog. The real
 * library is not served on this machine's package registries, so this small version, written from
 * how the app calls it (Zipfile/HUDUtils), takes its place: a Dialog with a spinner and a label,
 * built in code without resources.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a progress dialog built in code: a rounded dark box holding a platform spinner and the
 * label, if set, over a window dimmed by the set amount. show() builds the dialog from the
 * settings as they stand then, so setters called while it shows do not change it, and a dim amount
 * outside 0 to 1 is dropped.
 */
public class KProgressHUD {

	public enum Style {
		SPIN_INDETERMINATE
	}

	private final Context context;
	private Dialog dialog;
	private boolean cancellable = true;
	private float dimAmount = 0f;
	private String label;
	/** 转圈速度倍数；平台自带的 ProgressBar 按自己的节奏转，这里只记下 */
	private int animationSpeed = 1;

	private KProgressHUD(Context context) {
		this.context = context;
	}

	public static KProgressHUD create(Context context) {
		return new KProgressHUD(context);
	}

	public KProgressHUD setAnimationSpeed(int scale) {
		animationSpeed = scale;
		return this;
	}

	public KProgressHUD setCancellable(boolean isCancellable) {
		cancellable = isCancellable;
		return this;
	}

	/** 只有一种样式：不定进度的转圈 */
	public KProgressHUD setStyle(Style style) {
		return this;
	}

	public KProgressHUD setDimAmount(float dimAmount) {
		if (dimAmount >= 0 && dimAmount <= 1) {
			this.dimAmount = dimAmount;
		}
		return this;
	}

	public KProgressHUD setLabel(String label) {
		this.label = label;
		return this;
	}

	public KProgressHUD show() {
		if (isShowing()) {
			return this;
		}
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.argb(204, 51, 51, 51));
		bg.setCornerRadius(10 * density);
		box.setBackground(bg);

		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		box.addView(spinner, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));

		if (label != null) {
			TextView text = new TextView(context);
			text.setText(label);
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (8 * density);
			box.addView(text, lp);
		}

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(box);
		dialog.setCancelable(cancellable);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setDimAmount(dimAmount);
			window.setGravity(Gravity.CENTER);
		}
		dialog.show();
		return this;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
		}
	}
}
