package com.welbeno.smb.android.test;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestVerfity {
	public static void main(String[] args) {
		String temp="[03726808,25940424,30755876,32698456,93470639]";
		System.out.println(temp);
		try {
			// getJSONArray("texts") expects an object wrapping the array; a JSONException skips
			// the loop and is dropped without output.
			JSONArray resultJsonArray = new JSONObject(temp).getJSONArray("texts");
			String[] trainingTextGroup = new String[5];
			for (int i = 0; i < 5; i++) {
				trainingTextGroup[i]=(String) resultJsonArray.get(i);
			}
		} catch (JSONException e) {
		}
		System.out.println(temp);
	}
}
