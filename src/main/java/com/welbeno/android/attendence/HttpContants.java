/*
 * Holds a static, reassignable host name string inside the nested Cache class.
 */
package com.welbeno.android.attendence;

public class HttpContants {
	public final static class Cache{
		public static String HTTP_IP = "www.attendance.example";
	}
}
