/*
 * Subject half of an observer pair. It holds the current access token, starting empty, and a list
 * of observers. setAccess_tomen stores a new token, then calls update on each attached observer in
 * the order they were attached.
 */
package com.welbeno.smb.android.http.Observer;

import java.util.Vector;

public class AccessToken implements AccessTokenSub{
	private String access_token = "";
	private Vector vector;
	public AccessToken() {
		access_token = "";
		vector = new Vector();
	}
	@Override
	public void attach(Observice oerver) {
		vector.add(oerver);
	}
	@Override
	public void remove(Observice oerver) {
		vector.remove(oerver);
	}
	@Override
	public void notice() {
		for (int i = 0; i < vector.size(); i++) {
			Observice observer = (Observice) vector.get(i);
			observer.update();
		}
	}
	/**
	 * Observers read the value back through getAccess_token during update, so the assignment must
	 * come before notice().
	 */
	public void setAccess_tomen(String access_token) {
		this.access_token = access_token;
		notice();
	}
	public String getAccess_token() {
		return access_token;
	
	}
	
}
