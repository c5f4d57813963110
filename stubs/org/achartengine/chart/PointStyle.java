/*
 * Stand-in for AChartEngine (org.achartengine), a chart library. The real library is not served on
 * this machine's package registries, so this small version, written from how the app calls it
 * (ui/VoiceBaseActivity, utils/SmbDrawCurveUtil), takes its place: the point style of a series.
 */
package org.achartengine.chart;

public enum PointStyle {
	POINT
}
