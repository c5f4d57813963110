/*
 * Observer callback; an implementation pulls the new state from its subject when update is called.
 */
package com.welbeno.smb.android.http.Observer;

public interface Observice {	
	
	public void update();

}
