/*
 * Carries a training-text reply: a string return code and result, a session id, an interval, an
 * index and an array of text lines. GetTextreq fills it in dataParse. Accessors store and return
 * fields unchanged.
 */
package com.welbeno.android.attendence.javabean;

public class TextBean {

    private String returnCode;
    private String result;
    private String session_id;
    /**
     * Interval and index are boxed Integers, so they stay null rather than 0 when never set.
     * Unboxing them without a null check throws NullPointerException.
     */
    private Integer interval;
    private Integer index;
    /**
     * getText returns this same array, so a caller's changes to its elements show up in the bean.
     */
    private String[] text;

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setText(String[] text) {
        this.text = text;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getResult() {
        return result;
    }

    public String[] getText() {
        return text;
    }

    public String getSession_id() {
        return session_id;
    }

    public Integer getInterval() {
        return interval;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
