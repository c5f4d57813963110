/*
 * Wraps one app-wide SharedPreferences file in static helpers for reading and writing string, int
 * and boolean values. initDataShare must run once before anything else. saveKey2Value,
 * getValueByKesy and clearData do nothing when it has not run, but the typed getters and setters
 * use the store directly. Each write commits synchronously.
 */
package com.welbeno.android.attendence.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataShare {
	private static final String PREFS_NAME = "com.its.realtimebus";
	
	private static SharedPreferences sharedPreference;

	public static void initDataShare(Context context) {
		sharedPreference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns true whenever the store exists; commit's own result is discarded, so true does not
	 * confirm that the write reached disk.
	 */
	public static boolean saveKey2Value(String key, String value) {
		boolean isOK = false;
		if(sharedPreference != null) {
			SharedPreferences.Editor edit = sharedPreference.edit();
			edit.putString(key, value);
			edit.commit();
			
			isOK = true;
		}
		return isOK;
	}

	/**
	 * Always falls back to an empty string, both for a missing key and when initDataShare has not
	 * run; getString lets the caller choose the default instead.
	 */
	@Deprecated
	public static String getValueByKesy(String key) {
		String value = "";
		if(sharedPreference != null) {
			value = sharedPreference.getString(key, "");
		}
		return value;
	}
	
	public static void clearData() {
		if(sharedPreference != null) {
			SharedPreferences.Editor edit = sharedPreference.edit();
			edit.clear();
			edit.commit();
		}
	}

	/**
	 * A null or empty key returns defValue without touching the store. contains() handles keys
	 * that are missing, but a key saved with another type, say through setString, makes getInt
	 * throw ClassCastException.
	 */
	public static int getInt(String key, int defValue) {
		if(key != null && !key.equals("") && sharedPreference.contains(key)) {
			defValue = sharedPreference.getInt(key, defValue);
		}
		return defValue;
	}
	
	public static boolean getBoolean(String key, boolean defValue) {
		if(key != null && !key.equals("") && sharedPreference.contains(key)) {
			defValue = sharedPreference.getBoolean(key, defValue);
		}
		return defValue;
	}
	
	public static String getString(String key, String defValue) {
		if(key != null && !key.equals("") && sharedPreference.contains(key)) {
			defValue = sharedPreference.getString(key, defValue);
		}
		return defValue;
	}
	
	/**
	 * Like the other typed setters, this has no null check on the store.
	 */
	public static void setInt(String key, int value) {
		SharedPreferences.Editor edit = sharedPreference.edit(); 
		edit.putInt(key, value); 
		edit.commit();
	}
	
	public static void setString(String key, String value) {
		SharedPreferences.Editor edit = sharedPreference.edit(); 
		edit.putString(key, value); 
		edit.commit();
	}
	
	public static void setBoolean(String key, boolean value) {
		SharedPreferences.Editor edit = sharedPreference.edit(); 
		edit.putBoolean(key, value); 
		edit.commit();
	}
}
