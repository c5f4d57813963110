/*
 * Subject contract for the token observers: observers are attached or removed, and notice tells
 * each of them about a change.
 */
package com.welbeno.smb.android.http.Observer;

public interface AccessTokenSub {
	
	public void attach(Observice oerver);
	
	public void remove(Observice oerver);
	
	public void notice();

}
