/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi). The real SDK is not served on this machine's
 * package registries, so this small version, written from what SMBApplication and MapSearch need,
 * takes its place: the map controller of a MapView. It keeps the markers added and the centre, and
 * has the view redrawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng center;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** 只支持 MarkerOptions，返回加上的 Marker */
	public Overlay addOverlay(OverlayOptions options) {
		if (!(options instanceof MarkerOptions) || ((MarkerOptions) options).position == null) {
			throw new IllegalArgumentException("a MarkerOptions with a position is needed");
		}
		MarkerOptions m = (MarkerOptions) options;
		Marker marker = new Marker(m.position, m.icon);
		markers.add(marker);
		view.postInvalidate();
		return marker;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null && update.target != null) {
			center = update.target;
			view.postInvalidate();
		}
	}

	/** 已加上的标记，按加入顺序 */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** 地图中心：setMapStatus 给的点，没有时取第一个标记，都没有时为 null */
	public LatLng getCenter() {
		if (center != null) {
			return center;
		}
		return markers.isEmpty() ? null : markers.get(0).getPosition();
	}
}
