/*
 * Stand-in for AChartEngine (org.achartengine), a chart library. The real library is not served on
 * this machine's package registries, so this small version, written from how the app calls it
 * (ui/VoiceBaseActivity), takes its place: the chart view. It draws each series as a plain line
 * inside the renderer's x/y ranges, in the series' colour, with the axes (left and bottom edges)
 * in the axes colour and the chart title, if any, in the labels colour.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Maps each point linearly into the padded area, inset 4 dp and below any title. It uses the
 * renderer's axis limits where set and the data's minimum or maximum otherwise; with no data a
 * side falls back to 0 or 1, and a max not above its min becomes min + 1. Series take renderer
 * colours in turn, by index modulo the renderer count. Drawing holds the dataset's lock, so series
 * cannot be added or cleared mid-draw.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** 重画，任何线程都可调用 */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float left = getPaddingLeft() + 4 * density;
		float top = getPaddingTop() + 4 * density;
		float right = getWidth() - getPaddingRight() - 4 * density;
		float bottom = getHeight() - getPaddingBottom() - 4 * density;

		String title = renderer.getChartTitle();
		if (title != null && title.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getLabelsColor());
			paint.setTextSize(14 * density);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, (left + right) / 2, top - paint.ascent(), paint);
			top += paint.descent() - paint.ascent();
		}
		if (right <= left || bottom <= top) {
			return;
		}

		// 坐标轴：左边和下边
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1 * density);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		synchronized (dataset) {
			double[] range = range();
			double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			paint.setStrokeWidth(2 * density);
			int renderers = renderer.getSeriesRendererCount();
			for (int i = 0; i < dataset.getSeriesCount(); i++) {
				XYSeries series = dataset.getSeriesAt(i);
				if (series == null || series.getItemCount() == 0 || renderers == 0) {
					continue;
				}
				paint.setColor(renderer.getSeriesRendererAt(i % renderers).getColor());
				Path path = new Path();
				for (int j = 0; j < series.getItemCount(); j++) {
					float x = (float) (left + (series.getX(j) - xMin) / (xMax - xMin) * (right - left));
					float y = (float) (bottom - (series.getY(j) - yMin) / (yMax - yMin) * (bottom - top));
					if (j == 0) {
						path.moveTo(x, y);
					} else {
						path.lineTo(x, y);
					}
				}
				canvas.drawPath(path, paint);
			}
			canvas.restore();
		}
	}

	/** 渲染器给定的范围；未设置的一边取数据的最小/最大值 */
	private double[] range() {
		double dxMin = Double.MAX_VALUE, dxMax = -Double.MAX_VALUE;
		double dyMin = Double.MAX_VALUE, dyMax = -Double.MAX_VALUE;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			for (int j = 0; series != null && j < series.getItemCount(); j++) {
				dxMin = Math.min(dxMin, series.getX(j));
				dxMax = Math.max(dxMax, series.getX(j));
				dyMin = Math.min(dyMin, series.getY(j));
				dyMax = Math.max(dyMax, series.getY(j));
			}
		}
		double[] r = {
				pick(renderer.getXAxisMin(), dxMin, 0), pick(renderer.getXAxisMax(), dxMax, 1),
				pick(renderer.getYAxisMin(), dyMin, 0), pick(renderer.getYAxisMax(), dyMax, 1) };
		if (r[1] <= r[0]) {
			r[1] = r[0] + 1;
		}
		if (r[3] <= r[2]) {
			r[3] = r[2] + 1;
		}
		return r;
	}

	private static double pick(double set, double fromData, double fallback) {
		if (!Double.isNaN(set)) {
			return set;
		}
		return Math.abs(fromData) == Double.MAX_VALUE ? fallback : fromData;
	}
}
