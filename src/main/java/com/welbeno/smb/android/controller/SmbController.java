/*
 * Static entry point that keeps one shared ControlFactory. initAddress replaces it with a factory
 * for the given ip and port, and getFactory returns it, or null until initAddress has run. The
 * initConfigParam overloads forward credentials to the inherited static init.
 */
package com.welbeno.smb.android.controller;

import com.welbeno.smb.android.model.ControlFactory;

public class SmbController extends ControlFactory {
	/**
	 * Public and mutable; each initAddress call overwrites it.
	 */
	public static ControlFactory controlFactory;
	
	public SmbController(String ip, String port) {
		super(ip, port);
	}
	public static void initAddress(String ip, String port) {
		controlFactory=new ControlFactory(ip, port);	
	}
	public static ControlFactory getFactory() {
		return controlFactory;
	}
	public static void initConfigParam(String app_id, String app_secret) {
		init(app_id, app_secret);
	}
	public static void initConfigParam(String grant_type, String app_id, String app_sec) {
		init(grant_type, app_id, app_sec);
		
	}
	
}
