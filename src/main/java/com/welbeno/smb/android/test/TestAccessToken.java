/*
 * Entry point whose main body is empty, so running it does nothing.
 */
package com.welbeno.smb.android.test;

public class TestAccessToken {
	public static void main(String[] args) {
	}
}
