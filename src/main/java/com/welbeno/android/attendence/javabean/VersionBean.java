/*
 * Holds the version-check reply that CheckVersionreq parses: return code, result, a new-version
 * flag, the package name, a download URL and a bug-record string. Accessors store and return
 * fields unchanged.
 */
package com.welbeno.android.attendence.javabean;

public class VersionBean {

    private String bugRecord;
    private int returnCode;
    private int result;
    private String apkName;
    private String downLoadUrl;
    /**
     * Because the boolean field is named isNewVersion, its accessors are setIsNewVersion and
     * isIsNewVersion rather than setNewVersion and isNewVersion. Callers must use the doubled
     * names.
     */
    private boolean isNewVersion;

    public void setBugRecord(String bugRecord) {
        this.bugRecord = bugRecord;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void setIsNewVersion(boolean isNewVersion) {
        this.isNewVersion = isNewVersion;
    }

    public String getBugRecord() {
        return bugRecord;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getResult() {
        return result;
    }

    public String getApkName() {
        return apkName;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public boolean isIsNewVersion() {
        return isNewVersion;
    }
}
