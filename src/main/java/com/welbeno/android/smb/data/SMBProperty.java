/*
 * Stores the user name, password, server address and port in a private SharedPreferences file
 * named by PROPERTY_FILE. The constructor opens the file and keeps one editor that every setter
 * reuses. Each setter writes one key and commits at once, and each getter returns its argument
 * when the key is absent.
 */
package com.welbeno.android.smb.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SMBProperty {

	public static final String PROPERTY_FILE = "property_file"; // 配置文件名称
	public final static String SMB_RESULT = "smb_result";
	public final static String SERVER_ADDRESS = "server_address"; // 服务器域名或者IP
	public final static String SERVER_PORT = "server_port"; // 服务器端口
	public final static String SERVER_PROTOCOL = "server_protocol";

	public final static String SETTING_USERNAME = "SMB_USERNAME";// 用户名
	public final static String SETTING_USERPASSWORD = "SMB_USERPASSWORD";// 密码

	/**
	 * Both are set once in the constructor. Getters read straight from smbSP, so a value committed
	 * through smbEditor is visible on the next get.
	 */
	SharedPreferences smbSP;
	SharedPreferences.Editor smbEditor;

	public SMBProperty(Context context) {
		smbSP = context.getSharedPreferences(PROPERTY_FILE, Context.MODE_PRIVATE);
		smbEditor = smbSP.edit();
	}
	
	public String getUserName(String name){
		return smbSP.getString(SETTING_USERNAME, name);
	}
	
	public void setUserName(String name){
		smbEditor.putString(SETTING_USERNAME, name);
		// commit writes synchronously on the calling thread before returning.
		smbEditor.commit();
	}
	
	public String getUserPassword(String password){
		return smbSP.getString(SETTING_USERPASSWORD, password);
	}
	
	public void serUserPassword(String password){
		smbEditor.putString(SETTING_USERPASSWORD, password);
		smbEditor.commit();
	}
	
	public String getServerAddress(String address) {
		return smbSP.getString(SERVER_ADDRESS, address);
	}

	public void setServerAddress(String address) {
		smbEditor.putString(SERVER_ADDRESS, address);
		smbEditor.commit();
	}

	/**
	 * The port is kept as a String, so a caller needing an int must parse it, for example "30001".
	 */
	public String getServerPort(String port) {
		return smbSP.getString(SERVER_PORT, port);
	}

	public void setServerPort(String port) {
		smbEditor.putString(SERVER_PORT, port);
		smbEditor.commit();
	}

}
