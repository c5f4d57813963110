/*
 * Parses a JSON string into an object of the given class through one Gson instance shared by all
 * calls.
 */
package com.welbeno.smb.android.utils;

import com.google.gson.Gson;

public class JsonPluginsUtil {
	
	static Gson gson = new Gson();

    public static <T> T jsonToBean(String jsonString, Class<T> beanCalss) {
    	
    	return gson.fromJson(jsonString, beanCalss);
    }

}
