/*
 * Draws a horizontal step bar. setStepTitles sets the steps and resets progress, and nextStep
 * moves progress forward by one. onMeasure takes the parent's width and asks for the height of one
 * circle plus one text line. onDraw splits the width into equal slots, one per title, and draws
 * the connecting lines first and then the circles and titles over them. mDoneCount decides which
 * steps are filled and which one is outlined as current.
 */
package com.welbeno.android.smb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤条：每一步画一个圆，圆下写标题，相邻圆之间连线；已完成的步骤填充并打勾，当前步骤描粗边。
 */
public class StepView extends View {

	private static final int COLOR_DONE = Color.rgb(0x2e, 0x9b, 0xef);
	private static final int COLOR_TODO = Color.rgb(0xcc, 0xcc, 0xcc);

	/**
	 * The titles are copied into this list, so later changes to the caller's list do not change
	 * the bar. There is one circle per entry, and null or empty entries draw no text.
	 */
	private final List<String> mTitles = new ArrayList<String>();
	/** 已完成的步数 */
	private int mDoneCount = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Screen density, used to turn the dp sizes for radius, stroke, gap and text into pixels.
	 */
	private final float mDensity;

	public StepView(Context context) {
		this(context, null);
	}

	public StepView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mDensity = context.getResources().getDisplayMetrics().density;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(12 * mDensity);
		mTextPaint.setColor(Color.DKGRAY);
	}

	public void setStepTitles(List<String> titles) {
		mTitles.clear();
		if (titles != null) {
			mTitles.addAll(titles);
		}
		// New titles start progress again at zero steps done.
		mDoneCount = 0;
		requestLayout();
		invalidate();
	}

	/** 前进一步（全部完成后不再变化） */
	public void nextStep() {
		// Progress stops at the number of titles; with three titles, a fourth call leaves the
		// count at 3.
		if (mDoneCount < mTitles.size()) {
			mDoneCount++;
			invalidate();
		}
	}

	public int getDoneCount() {
		return mDoneCount;
	}

	private float radius() {
		return 10 * mDensity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// The wanted height is the vertical padding plus the circle diameter, a 6 dp gap and one
		// text line from ascent to descent.
		int wanted = (int) (getPaddingTop() + getPaddingBottom() + radius() * 2
				+ 6 * mDensity + (fm.descent - fm.ascent));
		// resolveSize uses an EXACTLY spec as given and limits the wanted height to an AT_MOST
		// spec.
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = mTitles.size();
		if (n == 0) {
			return;
		}
		float r = radius();
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float cy = getPaddingTop() + r;
		// Each step gets width / n, and each centre sits in the middle of its slot; a width of 300
		// with 3 steps puts the centres at 50, 150 and 250 past the left padding.
		float step = width / n;
		mPaint.setStrokeWidth(2 * mDensity);
		// 连线
		for (int i = 0; i < n - 1; i++) {
			float x1 = left + step * (i + 0.5f) + r;
			float x2 = left + step * (i + 1.5f) - r;
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(i < mDoneCount - 1 ? COLOR_DONE : COLOR_TODO);
			canvas.drawLine(x1, cy, x2, cy, mPaint);
		}
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// ascent is negative, so subtracting it places the baseline so that the top of the text
		// sits 6 dp below the circle.
		float textY = cy + r + 6 * mDensity - fm.ascent;
		for (int i = 0; i < n; i++) {
			float cx = left + step * (i + 0.5f);
			if (i < mDoneCount) {
				// 已完成：实心圆加白色对勾
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(COLOR_DONE);
				canvas.drawCircle(cx, cy, r, mPaint);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(Color.WHITE);
				// These two strokes form the tick and reuse the 2 dp stroke width set above.
				canvas.drawLine(cx - r * 0.5f, cy, cx - r * 0.1f, cy + r * 0.4f, mPaint);
				canvas.drawLine(cx - r * 0.1f, cy + r * 0.4f, cx + r * 0.5f, cy - r * 0.4f, mPaint);
			} else {
				// 未完成：空心圆，当前一步用完成色描边
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(i == mDoneCount ? COLOR_DONE : COLOR_TODO);
				// The radius shrinks by 1 dp so that the 2 dp stroke, centred on the path, ends at
				// r like the filled circles.
				canvas.drawCircle(cx, cy, r - mDensity, mPaint);
			}
			String title = mTitles.get(i);
			if (title != null && title.length() > 0) {
				canvas.drawText(title, cx, textY, mTextPaint);
			}
		}
	}
}
