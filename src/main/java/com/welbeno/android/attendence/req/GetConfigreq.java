/*
 * Requests model configuration. The path goes on the record resource URL, and setParam adds a
 * configtype value. dataParse maps the reply into a ConfigBean, read back with getConfigBean. That
 * getter gives null before any reply has been parsed.
 */
package com.welbeno.android.attendence.req;

import com.welbeno.android.attendence.base.HttpPost;
import com.welbeno.android.attendence.base.IfaceDialog;
import com.welbeno.android.attendence.javabean.ConfigBean;

public class GetConfigreq extends HttpPost {
    ConfigBean configBean = null;

    public GetConfigreq(IfaceCallBack callBack) {
        super(null, callBack);
        // Uses setRecordResourcesUrl, the same base as the text and upload requests, not the
        // check-version or user-info base.
        setRecordResourcesUrl("tmv_server/modelconfig/getconfig.do");
    }

    public GetConfigreq(IfaceDialog progress, IfaceCallBack callBack) {
        super(progress, callBack);
        setRecordResourcesUrl("tmv_server/modelconfig/getconfig.do");
    }

    public void setParam(String configtype) {
        httpReq.addParam("configtype", configtype);
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    @Override
    public void dataParse(String dataString) throws Exception {
        configBean = StringConvertJavaBean(dataString, ConfigBean.class);
    }
}
