/*
 * Builds an AccessToken, attaches a TokenObservice to it, sets a new token value, and prints the
 * value the observer then reports.
 */
package com.welbeno.smb.android.test;

import com.welbeno.smb.android.http.Observer.AccessToken;
import com.welbeno.smb.android.http.Observer.TokenObservice;

public class TestObservice {
	public static void main(String[] args) {
		AccessToken accessToken=new AccessToken();
		TokenObservice observice = new TokenObservice("123", accessToken);
		// attach comes before the setter, so the observer is registered when the new value is set.
		accessToken.attach(observice);
		accessToken.setAccess_tomen("789456");
		System.out.println("-----"+observice.getAccessToken());
	}
}
