/*
 * Keeps app settings in one private SharedPreferences file. setParam picks the typed putter from
 * the value's runtime class, and getParam checks the stored value against the default's class.
 * Writes are committed synchronously, so a getParam after setParam sees the new value.
 */
package com.welbeno.android.smb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置都存在同一个 SharedPreferences 文件里，按值的类型存取。
 */
public class SharedPreferencesUtils {
	/** 保存设置的文件名 */
	public static final String FILE_NAME = "smb_share_data";

	/**
	 * 保存一项设置，按 object 的类型（String、Integer、Boolean、Float、Long）写入；其他类型存其 toString()。
	 */
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		// A null value removes the key, so a later getParam returns the caller's default.
		if (object == null) {
			editor.remove(key);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		// commit blocks until the write is stored; its boolean result is not checked.
		editor.commit();
	}

	/**
	 * 读取一项设置，按默认值的类型读取；没有这项时返回默认值。默认值为 null 时原样返回存着的值。
	 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// An absent key returns the default without any type check.
		if (!sp.contains(key)) {
			return defaultObject;
		}
		Object stored = sp.getAll().get(key);
		// With a null default there is no class to check against, so the stored value is returned
		// as it is.
		if (defaultObject == null || stored == null) {
			return stored;
		}
		if (defaultObject instanceof String) {
			// A String default turns any stored type into text; for example, a stored Integer 5
			// comes back as "5".
			return stored.toString();
		}
		// 类型与默认值不一致（旧版本存的值）时退回默认值
		if (defaultObject.getClass().isInstance(stored)) {
			// For example, a stored Integer read with a Boolean default gives back the Boolean
			// default.
			return stored;
		}
		return defaultObject;
	}
}
