/*
 * Collects request parameters, serializes them into a JSON object string, and glues it to the call
 * URL after '?'. On send it splits that string back off and POSTs it as the body. A parameter
 * under the voicedata key is not serialized: its bytes are kept in data, which switches the send
 * to a multipart upload. run is meant to execute on its own thread; the outcome goes to RespResult
 * as the response body, null when closed, or an error code. Parameters accumulate in linkedList
 * for the life of the object, and data and isClose carry state between serialization, send and
 * close.
 */
package com.welbeno.android.attendence.base;

import android.os.Looper;
import android.util.Log;

import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.attendence.utils.Loger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.crypto.BadPaddingException;

public class HttpRequest implements  Runnable{
    private static Loger log = new Loger("[HttpRequest]");
    /**
     * Each addParam appends a one-entry Hashtable, so parameter order is kept and a repeated key
     * is serialized twice. Nothing here clears the list, so reusing the object resends earlier
     * parameters.
     */
    private LinkedList<Hashtable<String,Object>> linkedList = new LinkedList<Hashtable<String,Object>>();
    private RespResult callBack;
    private String callUrl;
    private String lastCallUrl;
   /**
    * Filled as a side effect of formJsonString; it is only reset to null after a multipart
    * response code is read.
    */
   private byte[] data=null;

    /**
     * Set by close, but sendHttpReq resets it to false before connecting, so only a close during
     * the exchange changes what is delivered.
     */
    private boolean isClose = false;

    public String getLastCallUrl() {
        return lastCallUrl;
    }
    public String getCallUrl() {
        return callUrl;
    }
    public void close(){
        isClose = true;
    }




    public static  interface  RespResult{
        void responseSuccess(String responseValue);
        void responseFailure(int code);
    }

    public String buildUrl(){
    	 Log.i("buildUrl", "buildUrl>>>");
        StringBuilder buf = new StringBuilder(callUrl  );
        buf.append( "?" );
        buf.append(formJsonString(linkedList));
        Log.e("HttpRe-----", buf.toString());
        return buf.toString();
    }

    /**
     * Boolean and Integer values are written bare. Every other value uses toString in quotes, with
     * backslashes doubled and quotes escaped, so a Long 5 becomes "5" and a"b becomes "a\"b". A
     * voicedata value must be a byte[] or the cast throws.
     */
    protected  String formJsonString(LinkedList<Hashtable<String,Object>> linkedList){
        StringBuffer buffer = new StringBuffer().append("{");
        for(int i = 0; i < linkedList.size(); i++){
            Hashtable<String,Object> hashtable = linkedList.get(i);
            Iterator<Map.Entry<String, Object>> it = hashtable.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = it.next();
                if(entry.getKey().toString().equals(Constant.HttpInterfaceParmter.voicedata)){
                    data=(byte[])entry.getValue();
                    System.out.println("进来了 ？！！！！！");
                }
                else
                if(entry.getValue() instanceof  Boolean ){
                    buffer.append("\"" + entry.getKey() + "\"" + ":" + entry.getValue()).append(",");
                }else   if(entry.getValue() instanceof  Integer ){
                    buffer.append("\"" + entry.getKey() + "\"" + ":" + entry.getValue()).append(",");
                }else {
                    buffer.append("\"" + entry.getKey() + "\"" + ":" + "\"" + entry.getValue().toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"").append(",");
                }
                System.out.println("buffer中 ：" + buffer);
            }
        }
        // Length above 1 means at least one entry was written, each ending in a comma; the last
        // comma is dropped. With no entries the result is "{}".
        return (buffer.length() > 1 ? buffer.deleteCharAt(buffer.length()- 1 ) : buffer).append( "}" ).toString();
    }
    
    public HttpRequest(RespResult callBack){
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // Looper.prepare throws if this thread already has a Looper, so run must execute on a
        // fresh thread each time.
        Looper.prepare();

        Log.i("callUrl", "callUrl开始请求>>>>" + callUrl);
        try{
            if(callUrl == null || callUrl.equals("")){
                callBack.responseFailure(Constant.HttpErrorCode.ServerError);
            }else{
            	
                callUrl(buildUrl());
            }
        }catch(UnknownHostException e){
            if(!isClose){
                callBack.responseFailure(Constant.HttpErrorCode.ServerError);
            }
            log.output("HttpRequest 调用异常:" + e.getMessage(), e);
        }catch( SocketException e){
            callBack.responseFailure(Constant.HttpErrorCode.ServerError);
        }catch(Exception e){
            if(!isClose){
                callBack.responseFailure(Constant.HttpErrorCode.ServerError);
            }
            log.output("HttpRequest 调用异常:" + e.getMessage(), e);
            log.output("HTTP调用地址:" + callUrl);
        }
    }


    public void setCallUrl (String callUrl ){
        this.callUrl = callUrl;
    }

    /**
     * Returns null if the JVM lacks the GBK charset.
     */
    public String getEncoder(String value){
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }



    /**
     * Hashtable rejects null values, so null is stored as "". The other two branches store the
     * value unchanged. The trailing buildUrl call regenerates the string and re-extracts data, and
     * it throws if callUrl is still null.
     */
    public void addParam(String key , Object value){
        Hashtable<String,Object> hashParams = new Hashtable<String, Object>();

        if(value == null){
            hashParams.put(key , "");
            linkedList.add(hashParams);
        }else if(value != null && !"".equals(value)){
            hashParams.put(key , value);
            linkedList.add(hashParams);
        }else{
            hashParams.put(key , value);
            linkedList.add(hashParams);
        }
        buildUrl();
    }

    public enum Charset{
        UTF, GBK
    }

    /**
     * Records the full URL, then sends once more if the first attempt throws BadPaddingException.
     */
    private void callUrl(String url) throws Exception{
        try{
            lastCallUrl = url;
            sendHttpReq(url );
        }catch (BadPaddingException e) {
            sendHttpReq(url );
        }
    }
     private  void sendHttpReq(String url) throws Exception{
    //处理语音上传的特殊情况
         log.output(new StringBuilder().append("[url]").append(url).toString());
         
         
         // Splits at the first '?': the part after it becomes the request body, the part before it
         // the endpoint. Without a '?' the body is empty.
         int index = url.indexOf('?');
         String  reqParam = new String();
         if(index != -1){
        	 reqParam = url.substring(index + 1);
         	 url = url.substring(0, index);
         

         	 log.output(new StringBuilder().append("[reqParam] >>> ").append(reqParam).toString());
         
         }
         

         log.output(new StringBuilder().append("[URL]:").append(url).toString());
         isClose = false;
         //文件上传http
         if(data!=null){
        	 /**
        	  * 文件上传的http
        	  */
        	 String BOUNDARY = "----------HV2ymHFg03ehbqgZCaKO6jyH";
            // Multipart branch: one form part carries the JSON text and a second part carries the
            // bytes from data, both under the name "123".
            URL httpurl = new URL(url);
            log.output(new StringBuilder().append("interface URL :").append(url).toString());
            HttpURLConnection conn = (HttpURLConnection) httpurl.openConnection();
            // The same timeout applies to connecting and to each read.
            conn.setConnectTimeout(Constant.HttpCode.Timeout);
            conn.setReadTimeout(Constant.HttpCode.Timeout);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false); // 不允许缓存   
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", new StringBuilder().append("multipart/form-data; boundary=").append(BOUNDARY).toString());
            /**
             * 显示的定义发送文件的流。目的是方便携带参数和文本。
             * 这里面主要包括消息头和消息尾的定义。
             */
           String boundary = BOUNDARY;
           
           
            // 消息头  
            StringBuffer contentBody = new StringBuffer(new StringBuilder().append("--").append(BOUNDARY).toString());  
            // 消息尾  
            String endBoundary = new StringBuilder().append("\r\n--").append(boundary).append("--\r\n").toString();  
               

            /**
             * 获取文件上传连接的输出流，依次写入参数部分和文件部分。
             */
            conn.connect();
            OutputStream out =conn.getOutputStream();


            contentBody.append("\r\n");  
            // First part: header, blank line, JSON parameters, then the boundary that opens the
            // next part.
            contentBody.append("Content-Disposition: form-data; name=\"").append("123").append("\"").append("\r\n") .append("\r\n") .append(reqParam).append("\r\n") .append("--") .append(boundary);
            out.write(contentBody.toString().getBytes("utf-8"));
             
           
            StringBuffer contentBody1 = new StringBuffer();  
            contentBody1.append("\r\n");  
            contentBody1.append("Content-Disposition:form-data; name=\"")  
                        .append("123").append("\"; ")  
                        .append("filename=\"")  
                        .append("123").append("\"")  
                        .append("\r\n");  
            contentBody1.append("Content-Type:application/octet-stream");  
            contentBody1.append("\r\n\r\n");  
            // Second part header declares octet-stream; the raw bytes follow right after the blank
            // line.
            out.write(contentBody1.toString().getBytes("utf-8"));
            out.write(data,0,data.length);
            
            // Closing delimiter is CRLF, "--", the boundary, "--", CRLF, which ends the multipart
            // body.
            out.write(endBoundary.getBytes("utf-8"));
            out.flush();
            out.close();
            
            // Blocks until the server answers. data is cleared only here, so an exception before
            // this point leaves it set and the next send is multipart again.
            int code= conn.getResponseCode();
            data=null;
            log.output(new StringBuilder().append("请求返回码 code:").append(code).toString());
            if(code == HttpURLConnection.HTTP_OK){
                // A null result reaches HttpPost.responseSuccess, which reports ServerError unless
                // the caller cancelled.
                if(isClose){
                    callBack.responseSuccess(null);
                }else{
                    InputStream is  = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte [] buf = new byte[1024];
                    int len = 0;
                    // Reads in 1 KB chunks until end of stream, then decodes the whole body as
                    // UTF-8.
                    while((len = is.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    String resultData = bos.toString("UTF-8");
                    out.close();
                    is.close();
                    log.output(new StringBuilder().append("[Result-data-length] >>> ").append(resultData.length()).append(" [Result-data] >>> ").append(resultData).toString());
                    if(isClose){
                        callBack.responseSuccess(null);
                    }else{
                        callBack.responseSuccess(resultData);
                    }
                }
            }else{
                // Any non-200 status is passed on unchanged as the failure code, for example 404.
                callBack.responseFailure(code);
            }
            	 
            
           
         }
         else{
        // JSON branch: the text taken from after '?' is the entire POST body, encoded as UTF-8.
        byte[] jsonBytes = reqParam.getBytes("UTF-8");
        URL httpurl = new URL(url);
        log.output(new StringBuilder().append("interface URL :").append(url).toString());
        HttpURLConnection conn = (HttpURLConnection) httpurl.openConnection();
        conn.setConnectTimeout(Constant.HttpCode.Timeout);
        conn.setReadTimeout(Constant.HttpCode.Timeout);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false); // 不允许缓存   
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        conn.getOutputStream().write(jsonBytes);
        conn.getOutputStream().flush();
        conn.getOutputStream().close();
        // Same handling as the multipart branch: 200 delivers the body, or null if closed during
        // the read; any other status is reported as a failure.
        int code= conn.getResponseCode();
        log.output(new StringBuilder().append("请求返回码 code:").append(code).toString());
        if(code == HttpURLConnection.HTTP_OK){
            if(isClose){
                callBack.responseSuccess(null);
            }else{
                InputStream is  = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                byte [] buf = new byte[1024];
                int len = 0;
                while((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                String resultData = out.toString("UTF-8");
                out.close();
                is.close();
                log.output(new StringBuilder().append("[Result-data-length] >>> ").append(resultData.length()).append(" [Result-data] >>> ").append(resultData).toString());
                if(isClose){callBack.responseSuccess(null);}else{callBack.responseSuccess(resultData);}
            }
        }else{
            callBack.responseFailure(code);
        }
         }
    }
  
}
