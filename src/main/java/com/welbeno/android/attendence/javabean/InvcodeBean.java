/*
 * Plain holder for an integer return code and result plus an availability value. Setters store
 * values unchanged and getters return them.
 */
package com.welbeno.android.attendence.javabean;

public class InvcodeBean {

    private int returnCode;
    private int result;
    /**
     * Kept as a String here, while RegistReturnBean holds its availability as a boolean.
     */
    private String available;

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getResult() {
        return result;
    }

    public String getAvailable() {
        return available;
    }
}
