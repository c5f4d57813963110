package com.welbeno.smb.android.test;

import org.json.JSONArray;
import org.json.JSONException;

public class TestVerfity {
	public static void main(String[] args) {
		// 训练文本是字符串数组（带引号，前导 0 才不丢）
		String trainingText="[\"03726808\",\"25940424\",\"30755876\",\"32698456\",\"93470639\"]";
		System.out.println(trainingText);
		try {
			// The text is the array itself; a JSONException skips the loop and is dropped without
			// output.
			JSONArray resultJsonArray = new JSONArray(trainingText);
			String[] trainingTextGroup = new String[5];
			for (int i = 0; i < 5; i++) {
				trainingTextGroup[i]=(String) resultJsonArray.get(i);
			}
		} catch (JSONException e) {
		}
		System.out.println(trainingText);
	}
}
