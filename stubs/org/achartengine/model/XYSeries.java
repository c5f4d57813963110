/*
 * Stand-in for AChartEngine (org.achartengine), a chart library. The real library is not served on
 * this machine's package registries, so this small version, written from how the app calls it
 * (ui/VoiceBaseActivity, utils/SmbDrawCurveUtil), takes its place: one named series of (x, y) points, kept in x order.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** 按 x 从小到大插入，线从左画到右；x 相同的点替换旧值 */
	public synchronized void add(double x, double y) {
		int i = 0;
		while (i < points.size() && points.get(i)[0] < x) {
			i++;
		}
		if (i < points.size() && points.get(i)[0] == x) {
			points.set(i, new double[] { x, y });
		} else {
			points.add(i, new double[] { x, y });
		}
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
