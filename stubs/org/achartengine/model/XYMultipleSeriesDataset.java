/*
 * Stand-in for AChartEngine (org.achartengine), a chart library. The real library is not served on
 * this machine's package registries, so this small version, written from how the app calls it
 * (ui/VoiceBaseActivity, utils/SmbDrawCurveUtil), takes its place: the list of series one chart draws.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries s) {
		series.add(s);
	}

	public synchronized void clear() {
		series.clear();
	}

	public synchronized int getSeriesCount() {
		return series.size();
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
