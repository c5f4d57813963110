/*
 * Writes a string map as JSON object text at the end of a caller's builder, quoting keys and
 * values with JSONObject.quote.
 */
package com.welbeno.android.smb.utils;

import java.util.Map;

import org.json.JSONObject;

public class StringUtils {

	/**
	 * 把 map 拼成 JSON 对象文本（值都作字符串），追加到 json 后面并返回；json 为 null 时新建。
	 */
	public static StringBuilder mapToJson(Map<String, String> map, StringBuilder json) {
		if (json == null) {
			json = new StringBuilder();
		}
		json.append('{');
		// Marks the first entry so that no comma goes before it; an empty map yields "{}".
		boolean first = true;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (!first) {
				json.append(',');
			}
			first = false;
			json.append(JSONObject.quote(entry.getKey())).append(':');
			// Null values are written as bare null; for a→"1" and b→null the text is
			// {"a":"1","b":null}, in the map's iteration order.
			json.append(entry.getValue() == null ? "null" : JSONObject.quote(entry.getValue()));
		}
		json.append('}');
		return json;
	}
}
