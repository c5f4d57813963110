/*
 * Base class for one HTTP call: a subclass sets the target URL with one of the set*ResourcesUrl
 * methods and adds parameters on httpReq, then call or callHasDialog runs that HttpRequest on a
 * new thread. The request reports back through responseSuccess or responseFailure on that worker
 * thread, not on the caller's thread. responseSuccess treats a JSON reply whose "result" is 0 as
 * success, hands it to the subclass's dataParse, then calls callBack.response(). Any other reply
 * goes to callBack.responseFail with a code. The searching and isCancel flags are shared between
 * the starting thread and the worker.
 */
package com.welbeno.android.attendence.base;

import android.os.Handler;

import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.attendence.utils.Loger;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpPost implements  HttpRequest.RespResult , Runnable {
    protected Loger log = new Loger("[HttpPost]");
    public static  interface IfaceCallBack {
        void response();
        void responseFail(int code, String msg);

    }
    /**
     * Only ParseErrorInfo is passed on: it is sent with JSONSYNTAXEXCEPTION when dataParse throws.
     */
    private static final String NoRecordInfo = "暂无数据，请稍后重试";
    private static final String ParseErrorInfo = "数据解析异常，请稍后重试";
    private static final String ServerErrorInfo = "服务异常，请稍后重试";
    protected boolean parseError = false;
    protected boolean searching = false;
    protected boolean isCancel = false;
    public HttpRequest httpReq;
    protected IfaceCallBack callBack;
    protected boolean isShowProgressDialog = true;
    Thread thread;
    protected IfaceDialog progress ;
    protected static Gson gson = new Gson();
    protected String url;

    protected Handler handler ;


    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so this must be
     * constructed on a thread that has one, such as the main thread.
     */
    public  HttpPost(IfaceDialog progress , IfaceCallBack callBack){
        this.progress = progress;
        handler = new Handler();
        httpReq = new HttpRequest(this);
        this.callBack = callBack;
    }

    protected static <T> T StringConvertJavaBean(String mapString, Class<T> beanCalss) {
        return gson.fromJson(mapString, beanCalss);
    }
    public void isShowProgressDialog(boolean isShow){
        isShowProgressDialog = isShow;
    }

    public static String getUrl() {
    	return Constant.HttpCode.DEFAULTHTTP;
    }

    protected void setUserInfoResourcesUrl(String uri){
        String port = Constant.HttpCode.DEFAULTPORT;
        String host = Constant.HttpCode.DEFAULTHTTP;
        this.url = "http://" + host + ":" + port + "/" + uri;
        httpReq.setCallUrl(this.url);
    }
    protected void setCheckResourcesUrl(String uri){
    	String port = Constant.HttpCode.CHECKPORT;
    	String host = Constant.HttpCode.CHECKHTTP;
    	this.url = "http://" + host + ":" + port + "/" + uri;
    	  httpReq.setCallUrl(this.url);
	}
    protected void setRecordResourcesUrl(String uri){
    	String port = Constant.HttpCode.RecordPORT;
    	String host = Constant.HttpCode.RecordHTTP;
    	this.url = "http://" + host + ":" + port + "/" + uri;
    	httpReq.setCallUrl(this.url);
    }


    /**
     * Shows the dialog on the calling thread, then starts a fresh thread. A new Thread is needed
     * for each call because HttpRequest.run prepares a Looper.
     */
    public void callHasDialog(String showMessage){
        searching = true;
        dialogShowProgress(showMessage);
        thread = new Thread(httpReq);
        thread.start();
    }
    public void call(){
        searching = true;
        thread = new Thread(httpReq);
        thread.start();
    }

    protected void dialogShowProgress(String showMessage) {
        if(progress != null){
            progress.showProgressDialog(showMessage);
        }
    }

    protected void dialogDismiss() {
        if(progress != null){
            progress.dismiss();
        }
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * thread is only set by call or callHasDialog, so calling this earlier throws
     * NullPointerException.
     */
    public void cancel() {
        this.isCancel = true;
        httpReq.close();
        thread.interrupt();
    }

    @Override
    public void responseSuccess(String result) {
    	System.out.println("result------------:" + result);
        searching = false;
        dialogDismiss();

        if(isCancel) return;
        if(result == null || result.equals("") ){
            responseFailure(Constant.HttpErrorCode.ServerError);
        }else if(!isSuccess(result) ){
            responseFailure(getErrorCode(result));
        }else{
            try {
                dataParse(result);
            } catch (Exception e) {
                log.output("数据处理异常", e);
                callBack.responseFail(Constant.HttpErrorCode.JSONSYNTAXEXCEPTION, ParseErrorInfo);
                return;
            }
            callBack.response();
        }
    }

    @Override
    public void responseFailure(int code) {
        searching = false;
        dialogDismiss();
        if(isCancel) return;
        callBack.responseFail(code, "");
    }

    @Override
    public void run() {
        callBack.response();
    }

    /**
     * {"result":0} gives true; malformed JSON, a missing "result" or any other number gives false.
     */
    public boolean isSuccess(String dataString) {
        boolean isSuccess = false;
        try {
            JSONObject json = new JSONObject(dataString);
            int result = json.getInt("result");
            if(result == 0){
                isSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log.output("result callback error Json exception");
        }
        return isSuccess;
    }
    /**
     * Falls back to JSONSYNTAXEXCEPTION when the body is not JSON or has no integer "returnCode".
     */
    public int getErrorCode(String dataString) {
        int retcode = Constant.HttpErrorCode.JSONSYNTAXEXCEPTION;
        try {
            JSONObject json = new JSONObject(dataString);
            retcode = json.getInt("returnCode");

        } catch (JSONException e) {
            e.printStackTrace();
            log.output("returnCode callback error Json exception");
        }
        return retcode;
    }

    /**
     * Called only for replies whose "result" is 0; throwing reports a parse failure instead of
     * success.
     */
    public abstract void  dataParse(String dataString) throws Exception;
}
