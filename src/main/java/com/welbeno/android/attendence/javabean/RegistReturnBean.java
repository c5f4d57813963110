/*
 * Holds the registration reply that UserRegistreq parses: an integer return code and result plus a
 * boolean availability flag.
 */
package com.welbeno.android.attendence.javabean;

public class RegistReturnBean {

    private int returnCode;
    private int result;
    /**
     * Defaults to false when never set. It is read through getAvailable, not an is-prefixed
     * getter.
     */
    private boolean available;

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getResult() {
        return result;
    }

    public boolean getAvailable() {
        return available;
    }
}
