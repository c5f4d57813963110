/*
 * Callbacks that BaseActivity wires to its action bar views' clicks.
 */
package com.welbeno.android.smb.ui;

/**
 * <br/>
 * 項目描述 ：接口，标准的actionbar
 */
public interface ActionBarInterface {
	void handleBarTitle();

	void handleMenu1();

	void preHadlerActionBar();
	void handleBack();
}
