/*
 * Carries the login reply: an integer return code and result, plus the user's invite code, sex,
 * name, age and voiceprint id as strings. UserLoginreq fills it in dataParse and hands it out
 * through getLoginBean. Every accessor just stores or returns its field.
 */
package com.welbeno.android.attendence.javabean;

public class LoginReturnBean {

    private int returnCode;
    private int result;
    private String invcode;
    private String sex;
    private String username;
    /**
     * Age is held as a String here, whereas UserRegistreq sends age as an Integer.
     */
    private String age;
    /**
     * The underscored name matches the voiceprint_id key that SetVoiceprintInforeq sends.
     */
    private String voiceprint_id;

    public void setVoiceprint_id(String voiceprint_id) {
        this.voiceprint_id = voiceprint_id;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setInvcode(String invcode) {
        this.invcode = invcode;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getVoiceprint_id() {
        return voiceprint_id;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getResult() {
        return result;
    }

    public String getInvcode() {
        return invcode;
    }

    public String getSex() {
        return sex;
    }

    public String getUsername() {
        return username;
    }

    public String getAge() {
        return age;
    }
}
