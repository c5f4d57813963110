/*
 * Builds OkHttp GET and form-encoded POST requests, and turns the server's JSON replies into model
 * objects. The static builders only create Request objects; they send nothing. Each parser catches
 * its own JSON failures and returns whatever it filled in so far, so malformed JSON gives a partly
 * filled model or list instead of an exception. The two list parsers read items only when info
 * equals a fixed success text.
 */
package com.welbeno.android.attendence.utils;

import android.os.Handler;
import android.os.Looper;

import com.welbeno.android.attendence.Model.LocationSearchModel;
import com.welbeno.android.attendence.Model.LoginReturnModel;
import com.welbeno.android.attendence.Model.MessageModel;
import com.welbeno.android.attendence.Model.RegisteReturnModel;
import com.welbeno.android.attendence.Model.ShakeHandsReturnBean;
import com.welbeno.android.smb.data.SMBConst;
import com.welbeno.android.smb.utils.MyDateUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {
	private Handler mDelivery;
	/**
	 * Static and public, and replaced both by the constructor and by every getData call, so
	 * anything holding an older reference keeps using the previous client.
	 */
	public static OkHttpClient mOkHttpClient;
	private static DataUtils mInstance;

	public DataUtils() {
		mOkHttpClient = new OkHttpClient();
		mDelivery = new Handler(Looper.getMainLooper());
	}

	/**
	 * Lazily creates the single instance with double-checked locking. The outer check skips the
	 * lock once the instance exists. The inner check stops two threads that both saw null from
	 * each building an instance.
	 */
	public static DataUtils getInstance() {
		if (mInstance == null) {
			synchronized (DataUtils.class) {
				if (mInstance == null) {
					mInstance = new DataUtils();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Builds a plain GET request for url and also swaps in a fresh OkHttpClient on each call.
	 */
	public static Request getData(String url) {
		mOkHttpClient = new OkHttpClient();
		return new Request.Builder().url(url).build();
	}

	// post请求数据接口的方法
	public static Request getDataByPost(String path, Map<String, String> params) throws IOException {
		// Each map entry becomes one form field, in the map's iteration order. An empty map gives
		// an empty POST body, and a null map throws NullPointerException.
		FormEncodingBuilder formBuilder = new FormEncodingBuilder();
		for (String key : params.keySet()) {
			formBuilder.add(key, params.get(key));
		}
		RequestBody formBody = formBuilder.build();

		return new Request.Builder().url(path).post(formBody).build();
	}
	
	
	/**
	 * Reads type, then info. If info is missing, the JSONException is swallowed and the model
	 * keeps the type already set.
	 */
	public RegisteReturnModel paserRegisterData(String info){
		RegisteReturnModel model = new RegisteReturnModel();
		try {
			JSONObject json = new JSONObject(info);
			
			model.setType(json.getString("type"));
			model.setInfo(json.getString("info"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	
	/**
	 * Same shape as paserRegisterData, but fills a ShakeHandsReturnBean.
	 */
	public ShakeHandsReturnBean paserShakeHandsData(String info){
		ShakeHandsReturnBean model = new ShakeHandsReturnBean();
		try {
			JSONObject json = new JSONObject(info);
			
			model.setType(json.getString("type"));
			model.setInfo(json.getString("info"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	
	public LoginReturnModel paserLoginData(String info){
		LoginReturnModel model = new LoginReturnModel();
		try {
			JSONObject json = new JSONObject(info);
			
			model.setType(json.getString("type"));
			// Only a type of "0" reads the extended account and version fields; any other type
			// sets just info. Fields are read in order, so a missing key such as Address leaves
			// every later field unset.
			if(!json.getString("type").equals("0")){
				model.setInfo(json.getString("info"));
			} else {
				model.setAccRegType(json.getString("accRegtype"));
				model.setInfo(json.getString("info"));
				model.setUserId(json.getString("userid"));
				model.setUsername(json.getString("name"));
				model.setVoicePrintId(json.getString("devoiceprintid"));
				model.setvCode(json.getString("VersionNum"));
				model.setUrl(json.getString("Address"));
				model.setDes(json.getString("VersionDes"));
				model.setMerchantName(json.getString("merchantname"));
				model.setDebugFlag(json.getString("debugflag"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
    /**
     * Returns a raw list of LocationSearchModel. An info other than the success text yields an
     * empty list, and a JSONException midway keeps the items already added.
     */
    public ArrayList analyseDealInfo(String info){
        
        ArrayList locationLstmodel = new ArrayList();
        JSONArray jsonArray;
        try {
            JSONObject json = new JSONObject(info);
            
            if(json.getString("info").equals("返回成功")){
                // getString on an array value returns its JSON text, which is parsed back into a
                // JSONArray here.
                String array = json.getString("gettuserverifypos");
                jsonArray = new JSONArray(array);
                
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject item = jsonArray.getJSONObject(i);
                    LocationSearchModel lsmodel = new LocationSearchModel();
                    
                    String verifyName = item.getString("verifyname");
                    // An empty verifyname falls back to the cached real name in SMBConst.Cache.
                    if(verifyName.equals("")){
                        lsmodel.setName(SMBConst.Cache.realName);
                    }else{
                        lsmodel.setName(verifyName);
                    }
                    
                    lsmodel.setUserid(item.getString("verifyuserid"));
                    lsmodel.setTime(item.getString("verifytime"));
                    lsmodel.setResult(item.getString("verifyresult"));
                    // Latitude and longitude are joined with a hyphen: 31.2 and 121.5 give
                    // "31.2-121.5", and a negative longitude such as -121.5 gives "31.2--121.5".
                    lsmodel.setNum((item.getString("verifylatitude"))+"-"+(item.getString("verifylontitude")));
                    
                    String addr = item.getString("verifyaddr");
                    // org.json's getString turns a JSON null into the text "null", so both that
                    // and an empty address are replaced by a placeholder meaning unknown.
                    if(addr.equals("null")||addr.equals("")){
                        addr = "未知";
                    }
                    lsmodel.setLocation(addr);
                    
                    lsmodel.setDescription(item.getString("verifylocationdes"));
                    
                    locationLstmodel.add(lsmodel);
                }
                
                
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return locationLstmodel;
    }
    
    /**
     * Uses the same success-text check as analyseDealInfo and builds MessageModel items from
     * mtlist. Only JSONException is caught, so a too-short date string below escapes as
     * StringIndexOutOfBoundsException.
     */
    public ArrayList analyseMessageInfo(String info){
       
        ArrayList messageLstModel = new ArrayList();
        JSONArray jsonArray;
        try {
            JSONObject json = new JSONObject(info);
            
            if(json.getString("info").equals("返回成功")){
                String array = json.getString("mtlist");
                jsonArray = new JSONArray(array);
                
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject item = jsonArray.getJSONObject(i);
                    MessageModel msgModel = new MessageModel();
                    
                    String date = item.getString("createtime");
                    String today = MyDateUtils.getInstance().getDateYMD();
                    // A plain string comparison with today's date from MyDateUtils, so both
                    // strings must use the same format for a match to be labelled as today.
                    if(date.equals(today)){
                        msgModel.setCreatedate("今天");
                    }else{
                        // Keeps the characters from index 5 up to 10, so a yyyy-MM-dd string is
                        // reduced to MM-dd.
                        msgModel.setCreatedate(date.substring(5, 10));
                    }
                    
                    msgModel.setUserid(item.getString("userid"));
                    // createtime gets only the first 8 characters of pushtime; the full pushtime
                    // is stored separately below.
                    msgModel.setCreatetime(item.getString("pushtime").substring(0, 8));
                    msgModel.setMessage(item.getString("message"));
                    msgModel.setMessageid(item.getString("messageid"));
                    msgModel.setPushtime(item.getString("pushtime"));
                    msgModel.setPushtimes(item.getString("pushtimes"));
                    msgModel.setStatus(item.getString("status"));
                    msgModel.setTitle(item.getString("title"));
                   
                    messageLstModel.add(msgModel);
                 
                }
                
                
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return messageLstModel;
    }
	
}
