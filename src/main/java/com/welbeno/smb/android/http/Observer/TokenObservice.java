/*
 * Observer that caches a token string: it starts from the constructor value and copies mtoken's
 * token on each update. It does not attach itself, so the caller must attach it.
 */
package com.welbeno.smb.android.http.Observer;

public class TokenObservice implements Observice {
	AccessToken mtoken;
	private String access_token;

	@Override
	public void update() {
		this.access_token = this.mtoken.getAccess_token();
	}

	public TokenObservice(String token, AccessToken mtoken) {
		this.access_token = token;
		this.mtoken = mtoken;

	}

	public String getAccessToken() {
		return this.access_token;
	}
}
