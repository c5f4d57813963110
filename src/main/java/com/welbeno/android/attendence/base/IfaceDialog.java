/*
 * Progress and toast hooks; HttpPost calls showProgressDialog and dismiss around each request.
 */
package com.welbeno.android.attendence.base;

public interface IfaceDialog {
    public void showProgressDialog(String message);
    public void dismiss();
    public void showToastDialog(String message);
    public void showLongToastDialog(String message);
}
