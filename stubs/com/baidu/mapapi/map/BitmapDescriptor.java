/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi). The real SDK is not served on this machine's
 * package registries, so this small version, written from what SMBApplication and MapSearch need,
 * takes its place: an image for a marker, named by a drawable resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
