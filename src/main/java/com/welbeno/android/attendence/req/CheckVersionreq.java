/*
 * Sends a version check through the HttpPost base. Constructors point it at the checkVersion path,
 * and setParam adds the client id, version name and version code. dataParse turns the reply text
 * into a VersionBean that getVersionBean returns. That getter gives null until dataParse has run.
 */
package com.welbeno.android.attendence.req;

import com.welbeno.android.attendence.base.HttpPost;
import com.welbeno.android.attendence.base.IfaceDialog;
import com.welbeno.android.attendence.javabean.VersionBean;

public class CheckVersionreq extends HttpPost {
    VersionBean versionBean = null;

    public CheckVersionreq(IfaceCallBack callBack) {
        // Passes null as the progress dialog; the second constructor supplies one.
        super(null, callBack);
        setCheckResourcesUrl("versionManagerServer/manageVersion/checkVersion");
    }

    public CheckVersionreq(IfaceDialog progress, IfaceCallBack callBack) {
        super(progress, callBack);
        setCheckResourcesUrl("versionManagerServer/manageVersion/checkVersion");
    }

    public void setParam(String clientId, String versionName, String versionCode) {
        httpReq.addParam("clientId", clientId);
        httpReq.addParam("versionName", versionName);
        httpReq.addParam("versionCode", versionCode);
    }

    public VersionBean getVersionBean() {
        return versionBean;
    }

    @Override
    public void dataParse(String dataString) throws Exception {
        // Replaces any earlier bean, so only the latest reply is kept.
        versionBean = StringConvertJavaBean(dataString, VersionBean.class);
    }
}
