/*
 * Stand-in for AChartEngine (org.achartengine), a chart library. The real library is not served on
 * this machine's package registries, so this small version, written from how the app calls it
 * (ui/VoiceBaseActivity), takes its place: makes the line-chart view.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null) {
			throw new IllegalArgumentException("Dataset and renderer should be not null");
		}
		return new GraphicalView(context, dataset, renderer);
	}
}
