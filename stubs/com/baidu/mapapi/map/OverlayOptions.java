/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi). The real SDK is not served on this machine's
 * package registries, so this small version, written from what SMBApplication and MapSearch need,
 * takes its place: what to add to the map (only markers here).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
