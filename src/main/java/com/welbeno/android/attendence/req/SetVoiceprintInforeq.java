/*
 * Binds a voiceprint id to a user. The path goes on the user-info resource URL, and setParam adds
 * the username and the id. dataParse ignores the reply text, so the class exposes no parsed
 * result.
 */
package com.welbeno.android.attendence.req;

import com.welbeno.android.attendence.base.HttpPost;
import com.welbeno.android.attendence.base.IfaceDialog;
import com.welbeno.android.attendence.javabean.InvcodeBean;

public class SetVoiceprintInforeq extends HttpPost {
    InvcodeBean invcodeBean = null;

    public SetVoiceprintInforeq(IfaceCallBack callBack) {
        super(null, callBack);
        setUserInfoResourcesUrl("authentication/bind/voiceprintid.do");
    }

    public SetVoiceprintInforeq(IfaceDialog progress, IfaceCallBack callBack) {
        super(progress, callBack);
        setUserInfoResourcesUrl("authentication/bind/voiceprintid.do");
    }

    public void setParam(String username, String voiceprintid) {
        httpReq.addParam("username", username);
        // The key is voiceprint_id with an underscore, while the Java parameter has none. The key
        // is what the server receives.
        httpReq.addParam("voiceprint_id", voiceprintid);
    }

    @Override
    public void dataParse(String dataString) throws Exception {
    }

}
