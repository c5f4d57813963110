/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi). The real SDK is not served on this machine's
 * package registries, so this small version, written from what SMBApplication and MapSearch need,
 * takes its place: a change of the map's view (here: its centre).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
