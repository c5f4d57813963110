/*
 * Prepares AChartEngine renderers for a line chart. buildRenderer creates one series renderer per
 * colour. setChartSettings then sets the titles, fixed axis ranges and colours on that renderer
 * before a chart draws with it.
 */
package com.welbeno.android.smb.utils;

import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 录音波形图（AChartEngine 折线图）的渲染器设置
 */
public class SmbDrawCurveUtil {

	/**
	 * 每条曲线一个 XYSeriesRenderer，颜色和点样式按下标一一对应
	 */
	public static XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// The colour array sets how many series are drawn. styles may be null or shorter: with
		// three colours and one style, only series 0 gets a style, and series 1 and 2 keep the
		// library default.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			if (styles != null && i < styles.length) {
				r.setPointStyle(styles[i]);
			}
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * 标题、坐标轴范围和颜色
	 */
	public static void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// Explicit minimums and maximums fix the visible ranges of both axes.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
