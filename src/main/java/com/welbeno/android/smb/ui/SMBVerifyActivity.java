/*
 * Runs one voiceprint check-in: it fetches a digit prompt from the verifier, records the user
 * reading it, checks the recording's quality and sends it back for scoring. A passed attempt, or a
 * failed one that reaches the attempt limit, starts location updates and reports the result to the
 * server. When that report returns a serial number and a location result arrives, the location is
 * uploaded too, and a passed recording is uploaded as well. SessionId links each prompt to its
 * verify call, and nconfirmTime counts failed attempts. verifysn, locationUploadPending and
 * verResCode carry data from the network callbacks to the location listener, and myHandler shows
 * the final dialogs on the UI thread.
 */
package com.welbeno.android.smb.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.welbeno.android.attendence.Model.LocationDesModel;
import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.attendence.utils.DataUtils;
import com.welbeno.android.smb.Zipfile.HUDUtils;
import com.welbeno.android.smb.Zipfile.LogToFile;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.Constants;
import com.welbeno.android.smb.data.SMBConst;
import com.welbeno.android.smb.utils.ErrorEscape;
import com.welbeno.android.smb.utils.MyLogger;
import com.welbeno.android.smb.utils.SmbIOFileUtil;
import com.welbeno.smb.android.api.CallBackResult;
import com.welbeno.smb.android.api.NameValuePair;
import com.welbeno.smb.android.api.VerifierCallBack;
import com.welbeno.smb.android.api.SMBAPIConstant;
import com.welbeno.vpr.quality.QualityResult;
import com.welbeno.vpr.quality.VADUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single verification session; recording, prompt views, toasts and dialogs come from
 * VoiceBaseActivity, and this class adds the verifier flow, reporting and location upload.
 */
public class SMBVerifyActivity extends VoiceBaseActivity{
	/**
	 * Set when the instance is built; the file reads below use it for getFilesDir and
	 * openFileInput.
	 */
	private Context mContext = getParent() != null ? getParent() : this;
	private MyLogger logger=MyLogger.xLog();

	/**
	 * Null until the first prompt result (tag 1) arrives; every verify request sends the value
	 * from the latest prompt.
	 */
	private String SessionId;
	private NameValuePair nameValuePair =new NameValuePair();
	private VerifierCallBack verifierCallBack;
	/**
	 * Failed attempts on this screen; it only goes up, sets the "n/3" hint and is compared with
	 * SMBConst.Cache.confirmtime to end the session.
	 */
	private int nconfirmTime = 0;

    /**
     * Base-class hook; here it sends the finished verify recording.
     */
    @Override
    protected void  onButtonUpDo() {
		upLoadVerifyVoice();
    }
	private File sendFile;
    private String permissionInfo;
    /**
     * Serial number taken from the result-report response on an OkHttp thread and read by the
     * location listener and the recording upload, hence volatile.
     */
    private volatile String verifysn = "";
    String errCode;
    private Gpsdw gp = new Gpsdw();

	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult does not inspect it.
	 */
	private int SDK_PERMISSION_REQUEST = 127;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Permissions are requested before anything else, so location and recording prompts appear
		// as the screen opens.
		super.onCreate(savedInstanceState);
		getPersimmions();

		SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        // Timestamp of screen creation, later sent as recordtime with the recording upload; the
        // pattern puts three spaces between date and time.
        dateStr  =  sDateFormat.format(new Date());

		preHadlerActionBar();
		// When the recorder failed to start, nothing else is set up and no prompt is fetched.
		if (isRecorderInitSuccess) {
			String voiceprintId_temp = SMBConst.Cache.uservoiceprintid;
			// The callback must exist before getVerifierText calls executeGetText on it.
			initSmbController();
			logger.d("voiceprintId_temp : " + voiceprintId_temp);
			// With no voiceprint id the screen closes at once, before any request is made.
			if(voiceprintId_temp == null || voiceprintId_temp.equals("")){
				finish();
				return;
			}
			getVerifierText();
			// The location listener fills this model, so it must exist before any location result
			// is handled.
			model = new LocationDesModel();
		}
	}
	
	/**
	 * Shows a progress HUD that stays up until onSuccess tag 1 or onFailure dismisses it.
	 */
	private void getVerifierText(){
		HUDUtils.showHudWithLable(this, "获取验证文本...");
		
		nameValuePair.setVerifiyType(SMBAPIConstant.TEXT_TYPE_VERIFY_8_5);
		nameValuePair.setVoiceprintId(SMBConst.Cache.uservoiceprintid);
		verifierCallBack.executeGetText(nameValuePair);	
	}
	
	private LocationService locationService;  
    private String dateStr;
    
	/**
	 * Reads the saved verify recording, runs a quality check and sends it with the current
	 * SessionId; the HUD stays up until a callback or myHandler dismisses it.
	 */
	private void upLoadVerifyVoice(){
		HUDUtils.showHudWithLable(this, "身份验证中...");

		sendFile = new File(mContext.getFilesDir(), SmbIOFileUtil.getFilenameVerify());
		Log.d("SMBTrainActivity","file length" + sendFile);
		Log.d("SMBTrainActivity","file length" + !sendFile.exists());
		Log.d("SMBTrainActivity","file length" + sendFile.length());
		if (null != sendFile && sendFile.exists() && sendFile.length() == 0) {
		}
		
		// If the file cannot be opened the HUD is dismissed and nothing is sent or counted as an
		// attempt.
		FileInputStream inputFile = null;
		try {
			inputFile = mContext.openFileInput(SmbIOFileUtil.getFilenameVerify());
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		if (inputFile == null) {
			HUDUtils.dissmissHud();
			return;
		}
		// A local buffer sized from the file length takes the whole file in one read call; it
		// hides the field of the same name used by the noise test.
		final byte[] bufferIn = new byte[(int) sendFile.length()] ;
		try {
			inputFile.read(bufferIn);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			inputFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only QUALITY_VALID audio is sent; a rejected recording only prints to stdout, closes the
		// HUD and does not count toward nconfirmTime.
		if(VADUtils.checkWavData2(bufferIn) != QualityResult.QUALITY_VALID){
			System.out.println("云质量检测不通过！！！！！！！");
			HUDUtils.dissmissHud();
			return;
		}
		
		// SessionId ties this audio to the prompt it answers, so a new prompt must arrive before
		// each retry.
		nameValuePair.setSessionId(SessionId);
		nameValuePair.setData(bufferIn);
		verifierCallBack.executeVerifier(nameValuePair);	
	}
	
	private void initSmbController(){

		// Tag 1 carries a prompt text and session, tag 2 a verify score and pass flag; other tags
		// are ignored.
		verifierCallBack=new VerifierCallBack(this){

			@Override
			public void onSuccess(CallBackResult callBackResult) {
				super.onSuccess(callBackResult);
				switch (callBackResult.getTag()) {
				case 1:
					HUDUtils.dissmissHud();
                    // Prompt text, session id and interval come from the same result; the interval
                    // is read but not kept.
                    String verifyText = callBackResult.getVerifierTextResult().getText();
					SessionId = callBackResult.getVerifierTextResult().getSessionId();
					callBackResult.getVerifierTextResult().getInterval();
					
					tv_hint.setText("请读出以下数字");
                    // Shows the attempt number as nconfirmTime + 1, e.g. "1/3" before any failure.
                    tv_hint2.setText((nconfirmTime + 1) + "/3");
					
					// An eight-character prompt is split into two groups of four, e.g. "12345678"
					// shows as "1234 5678"; the reports later read tv_number, so they carry the
					// spaced form.
					if(8 == verifyText.length())
						verifyText = verifyText.substring(0, 4) + " " + verifyText.substring(4, 8);
					tv_number.setText(verifyText);

					break;
					
				case 2:
					callBackResult.getVerifierResult().getScore();	
					// The score is read and dropped; only the pass flag decides the branch.
					boolean pass = callBackResult.getVerifierResult().getPassed();
					if(pass){															
						LogToFile.d("voicepassed","开始获取流水号");
                        LogToFile.d("serviceSart", "服务开启初始化(声纹验证成功)");
                        // Location starts before the report so results can already be arriving;
                        // the listener ignores them until the report response sets
                        // locationUploadPending.
                        initLocation();
                        sendSuccessInfoToMyServer("1");
					}
					else{
                        // Example with confirmtime 3: failures one and two fetch a new prompt and
                        // set the hint to "2/3" and "3/3", and the third failure reports "0"; the
                        // hint is not advanced past "3/3".
                        nconfirmTime++;
                        if(nconfirmTime<3){
                            tv_hint2.setText((nconfirmTime + 1) + "/3");
                        }
						// Reaching the limit ends the session like a pass does, with location and
						// a "0" report instead of a retry.
						if(nconfirmTime == SMBConst.Cache.confirmtime){
                            LogToFile.d("voicepassed","开始获取流水号");
                            LogToFile.d("serviceSart", "服务开启初始化（声纹验证失败）");
                            initLocation();
                            sendSuccessInfoToMyServer("0");
						}
						else{
                            // Below the limit a fresh prompt is fetched, which also yields a new
                            // SessionId for the next attempt.
                            HUDUtils.dissmissHud();
                            showToast(getApplicationContext(), "验证失败，请重试");
                            nameValuePair.setVerifiyType(SMBAPIConstant.TEXT_TYPE_VERIFY_8_5);
                            nameValuePair.setVoiceprintId(SMBConst.Cache.uservoiceprintid);
                            verifierCallBack.executeGetText(nameValuePair);
						}
					}
					break;
				default:
					break;
				}
				
			}

			@Override
			public void onFailure(int errorCode) {
				super.onFailure(errorCode);
				// Maps the numeric error to a message, which is then matched by equals against
				// ErrorEscape constants to pick one of three paths.
				String errorText =ErrorEscape.errorTrans_train(errorCode);
				
				// Config, noise, volume and wrong-number errors count as failed attempts and
				// follow the same limit rule as a failed score.
				if(errorText.equals(ErrorEscape.CONFIGERROR) || errorText.equals(ErrorEscape.TRAIN_ERROR_NOISE) || errorText.equals(ErrorEscape.TRAIN_ERROR_VOLUME_LOW) 
					|| errorText.equals(ErrorEscape.TRAIN_ERROR_VOLUME_HIGH) || errorText.equals(ErrorEscape.TRAIN_ERROR_WRONG_NUMBER)){

				    nconfirmTime++;
                    // Unlike the score path, the hint is updated here before the limit check.
                    tv_hint2.setText((nconfirmTime + 1) + "/3");
				    if(nconfirmTime == SMBConst.Cache.confirmtime){
				        //达到验证次数上限，上传验证结果
                        LogToFile.d("serviceSart", "服务开启初始化（failture）");
                        initLocation();
                        sendSuccessInfoToMyServer("0");
                    }else{
                        HUDUtils.dissmissHud();
                        showToast(getApplicationContext(), errorText);
                        nameValuePair.setVerifiyType(SMBAPIConstant.TEXT_TYPE_VERIFY_8_5);
                        nameValuePair.setVoiceprintId(SMBConst.Cache.uservoiceprintid);
                        verifierCallBack.executeGetText(nameValuePair);
                    }
				}
				else if(errorText.equals(ErrorEscape.TRAIN_VOICEPRINT_TIMEOUT)){
				    HUDUtils.dissmissHud();
				    showAlertDialog("提示", "报到超时，请重新报到" + errorCode, "确定", "");
				}
				else{
					// Any other error is counted, but reaching the limit here shows only a dialog,
					// with no report and no location.
					HUDUtils.dissmissHud();
					showToast(getApplicationContext(),  "请重试！(" + errorCode + ")");
                    nconfirmTime++;
					tv_hint2.setText((nconfirmTime + 1) + "/3");
                    if(nconfirmTime == SMBConst.Cache.confirmtime){
                        showAlertDialog("提示", "本次报到失败，请重新报到", "确定", "");
                    }else{
                        // Below the limit a second toast with the mapped message follows the
                        // generic retry toast.
                        showToast(getApplicationContext(), ErrorEscape.errorTrans_train(errorCode));
                        nameValuePair.setVerifiyType(SMBAPIConstant.TEXT_TYPE_VERIFY_8_5);
                        nameValuePair.setVoiceprintId(SMBConst.Cache.uservoiceprintid);
                        verifierCallBack.executeGetText(nameValuePair);
                    }
				}
			}
			
		};
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void saveFile() {
		if(Constants.NO_WAV_HEAD){
            SmbIOFileUtil.copyWaveFileNoWavHead(mContext, SmbIOFileUtil.getTempFilename(), SmbIOFileUtil.getFilenameVerify(), bufferSize);
        }else{
            SmbIOFileUtil.copyWaveFile(mContext, SmbIOFileUtil.getTempFilename(), SmbIOFileUtil.getFilenameVerify(), bufferSize);
        }
	}
	
	@Override
	public void preHadlerActionBar() {
		TextView mTxtActionBarTitle =(TextView)findViewById(R.id.tag_actionbar_title);
		mTxtActionBarTitle.setText(R.string.menu_txt_verify);
		LinearLayout mLLHome =  (LinearLayout)findViewById(R.id.home_up);
		mLLHome.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.home_up:
			finish();
			break;
		case R.id.title_menu:
			showToast(SMBVerifyActivity.this, "噪音检测中....");
			Noisedetection();
			break;
        case R.id.tv_number:
            // Replay runs only while isPlay is set and speaks the shown text, spaces included.
            if(isPlay){
		        playSounds(tv_number.getText().toString());
		    }
		    break;
		case R.id.gendu:
		    if(isPlay){
                playSounds(tv_number.getText().toString());
            }
			break;
			case R.id.cancel:
				finish();
				// locationService is non-null only between initLocation and a stop, so this stops
				// a session that is still waiting for location.
				if(locationService != null){
						locationService.unregisterListener(m2Listener); //注销掉监听
						locationService.stop(); //停止定位服务
						locationService = null;
				}
				break;
		default:
			break;
		}

	}
	
	/**
	 * 噪音检测
	 */
	protected void Noisedetection() {
		if(!isRecording)
			startRecording();
		
		tv_hint_temp.setVisibility(View.INVISIBLE);
		new Thread(noiseTestRunnable).start();
		
	}
	/**
	 * After 3000 ms it stops recording and reads the verify file into the bufferIn field; an empty
	 * or missing file posts nothing, so no toast appears.
	 */
	Runnable noiseTestRunnable = new Runnable(){
		@Override
		public void run() {
			try {
				Thread.sleep(3000);
				stopRecording();
                File file = new File(mContext.getFilesDir(), SmbIOFileUtil.getFilenameVerify());
                if (null != file && file.exists() && file.length() != 0) {
					FileInputStream inputFile = null;
					try {
						inputFile = mContext.openFileInput(SmbIOFileUtil.getFilenameVerify());
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					}
					if(inputFile != null)
					{
						bufferIn = new byte[(int) file.length()] ;
						try {
							inputFile.read(bufferIn);
						} catch (IOException e1) {
							e1.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
						try {
							inputFile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Hands the buffer to updataUIHandler, since toasts must be shown on the
						// UI thread.
						updataUIHandler.sendEmptyMessage(1);
					}
                }
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	};
	/**
	 * Built during construction on the UI thread, so handleMessage runs there; only what == 1 is
	 * handled.
	 */
	public Handler updataUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// "Noise" is reported only when noiseDetect is false and checkWavData also returns
				// QUALITY_VALID; every other result shows the no-noise toast.
				if (VADUtils.noiseDetect(bufferIn)) {
					showToast(SMBVerifyActivity.this, "无环境噪音");
				}else{
					if(VADUtils.checkWavData(bufferIn) != QualityResult.QUALITY_VALID)
						showToast(SMBVerifyActivity.this, "无环境噪音");
					else
						showToast(SMBVerifyActivity.this, "有环境噪音");
				}						
				
			}
		}
	};
	/**
	 * Written by the noise-test thread and read by updataUIHandler.
	 */
	private byte[] bufferIn = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_smbverify;
	}

    //向开发者服务器发送验证成功或者验证失败消息
    private void sendSuccessInfoToMyServer(String result){
        // Form for /jsap/mobilefinish; verifysn here comes from SMBConst.Cache.vertifyStr, not
        // from the field, which the response fills in.
        Map<String,String> map = new HashMap<String,String>();
        map.put("verifysn", SMBConst.Cache.vertifyStr);
        map.put("userid",SMBConst.Cache.uid);
        map.put("merchantid",SMBConst.Cache.mid);
        map.put("verificationtype","1");
        map.put("verifyresult",result);
        map.put("failcause","");
        map.put("voicePrintcode",tv_number.getText().toString());
        // Stored before the request so the response handler, location listener and myHandler can
        // read which result was sent.
        verResCode = result;
        try {
            // If building the request throws IOException, the exception is only printed, no
            // message reaches myHandler and the HUD stays shown.
            Request request = DataUtils.getDataByPost(Constant.HttpCode.INITJOIN_URL_TEST + "/jsap/mobilefinish",map);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            final Call call = mOkHttpClient.newCall(request) ;
            call.enqueue(new com.squareup.okhttp.Callback() {


                @Override
                public void onFailure(Request request, IOException e) {
                        Log.e("-----------调用失败"+e, "返回信息" + e);
                        Message msg = new Message();
                        msg.arg1 = 999;
                        // arg1 999 makes myHandler stop location updates and show the server-error
                        // dialog.
                        myHandler.sendMessage(msg);

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Runs on an OkHttp thread; a non-JSON body, or a missing info, type or
                    // verifysn key, throws JSONException and takes the 999 path.
                    String str =response.body().string();
                    if(str != null){
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            info = jsonObject.getString("info");
                            int nType = jsonObject.getInt("type");
                            verifysn = jsonObject.getString("verifysn");
                                LogToFile.d("getverify","获取流水号success");
                            // Set after verifysn is stored and whatever type is returned, so the
                            // next location result uploads with this serial.
                            locationUploadPending = true;
                            // The recording is uploaded only when type is 0 and the reported
                            // result is "1".
                            if(nType == 0 ){

                                //上传认证文件
                                if(verResCode.equals("1")){//验证成功才上传录音
                                    upLoadVertifyFileToMyServer();
                                }
                            }

                        } catch (JSONException e) {
                            Message msg = new Message();
                            msg.arg1 = 999;
                            myHandler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    String info;
    /**
     * Gate between the report response and the location listener: set once the serial is known and
     * cleared by the first branch that acts on it, so one location upload happens per report.
     */
    private volatile Boolean locationUploadPending = false;
	private void initLocation(){
        // A new service each call, in battery-saving mode with a 1000 ms scan span, so results
        // keep arriving until a listener branch or a button stops it.
        locationService = new LocationService(this);
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        mOption.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
        mOption.setAddrType("all");//可选，设置是否返回地址信息，默认返回地址信息
        mOption.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        // Coordinates come back as bd09ll, and address fields are requested so the model can be
        // filled.
        mOption.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        locationService.setLocationOption(mOption);
        locationService.registerListener(m2Listener);
        locationService.start();// 定位SDK
    }
    //定位接口监听器
    private int locationFailCount ;
    private BDLocationListener m2Listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A usable result does nothing until locationUploadPending is set, so early results
            // before the serial arrives are skipped.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                LogToFile.d("locationSuccess","定位成功，等待流水号");
                if(SMBVerifyActivity.this.locationUploadPending){
                    LogToFile.d("vertyfySuccess","获取流水号成功，正在上传地理位置");
                    // Clearing the flag first keeps the next scheduled result from sending a
                    // second upload.
                    SMBVerifyActivity.this.locationUploadPending = false;
                    String latitude = String.valueOf(location.getLatitude());
                    String lontitude = String.valueOf(location.getLongitude());
                    model.setLatitude( latitude);
                    model.setLontitude(lontitude);
                    model.setAddr(location.getAddrStr());
                    model. setCity(location.getCity());
                    model.setDistrict(location.getDistrict());
                    model.setLocationdes(location.getLocationDescribe());
                    model.setRadius(String.valueOf(location.getRadius()));
                    model.setStreet(location.getStreet());
                    //上传地理位置以及验证结果
                    sendLocationInfoToServer(verifysn,verResCode);
                    locationService.unregisterListener(m2Listener); //注销掉监听
                    locationService.stop(); //停止定位服务
                    locationService = null;
                    LogToFile.d("serviceStop","服务停止（延迟）");
                }

            }
            else if(null != location && location.getLocType() == BDLocation.TypeServerError && SMBVerifyActivity.this.locationUploadPending){
                LogToFile.d("locationFailture","定位失败，未开启权限");
                SMBVerifyActivity.this.locationUploadPending = false;
                sendLocationInfoToServer(verifysn,"167_ERROR");
                locationService.unregisterListener(m2Listener); //注销掉监听
                locationService.stop(); //停止定位服务
                locationService = null;
                LogToFile.d("serviceStop","服务停止（延迟）");

            }
                        else{
                            LogToFile.d("locationFailture","未知");
                            if(SMBVerifyActivity.this.locationUploadPending) {
                                    locationFailCount++;
                                    // On the third such result while pending, the session ends
                                    // with an invalid-check-in dialog and no location upload, so
                                    // myHandler never runs for it.
                                    if (locationFailCount == 3) {//定位失败3次
                                        SMBVerifyActivity.this.locationUploadPending = false;
                                        HUDUtils.dissmissHud();
                                        showAlertDialog("提示", "报到无效", "确定", "");
                                        locationService.unregisterListener(m2Listener); //注销掉监听
                                        locationService.stop(); //停止定位服务
                                        locationService = null;
                                        LogToFile.d("serviceStop","服务停止（延迟）");
                                }
                            }


            }

        }

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	};

    /**
     * "1" or "0" as last reported; myHandler uses it to decide the dialog for a "167_ERROR"
     * upload.
     */
    String verResCode;
    private LocationDesModel model;
    /**
     * 网络访问返回值
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every outcome ends the wait, so the HUD from the verify step is closed here.
            HUDUtils.dissmissHud();
            if(msg.arg1 == 1) {
                String des;
                // Example: a failed session whose location upload succeeds posts obj "0" and shows
                // the failure text; any result other than "0", "1" or "167_ERROR" shows the
                // network text.
                if (msg.obj.equals("0")) {
                    des = "本次报到失败，请重新报到";
                }else if(msg.obj.equals("1")){//成功
                    des = "本次报到成功";
                }else if(msg.obj.equals("167_ERROR")){//定位失败
                    // With no location, the dialog follows the voice result alone: a pass still
                    // counts as a successful check-in.
                    if(verResCode.equals("1")){
                        des = "本次报到成功";
                    }else{
                        des = "本次报到失败，请重新报到";
                    }
                }else{//错误码
                    des = "网络异常，请重新报到";
                }
                showAlertDialog("提示", des, "确定", "");
            }else if(msg.arg1 == 2){
                showAlertDialog("提示", "网络错误，请稍后重试", "确定", "");
            }else{
                // The result report failed, so no serial will arrive; location updates are stopped
                // rather than left running.
                if(locationService != null){//报到结果没有送达，等不到流水号，停止定位
                    locationService.unregisterListener(m2Listener);
                    locationService.stop();
                    locationService = null;
                }
                showAlertDialog("提示", "服务器异常", "确定", "");
            }

        }

    };

    /**
     * Posts to /jsap/userverifypos; marker results send only an addr message plus verifysn, and
     * other results send the model's coordinates and address fields.
     */
    private void sendLocationInfoToServer(String verifysn, String result) {

        final Map<String, String> gpsmap = new HashMap<String, String>();//参数
        if(result.equals("167_ERROR")){
            gpsmap.put("addr","未开启获取位置信息权限，定位失败");
        }
        else if(result.equals("60_ERROR")){
            gpsmap.put("addr","网络异常，定位失败");
        }
        else{
            gpsmap.put("lontitude", model.getLontitude());
            gpsmap.put("latitude", model.getLatitude());
            // Both null and the text "null" count as missing, and each missing field gets a fixed
            // placeholder, with "0.000000" for radius.
            if(model.getStreet() != null && !model.getStreet().equals("null")){
                gpsmap.put("street", model.getStreet());
            }else{
                gpsmap.put("street", "未知");
            }
            if(model.getDistrict() != null && !model.getDistrict().equals("null")){
                gpsmap.put("district", model.getDistrict());
            }else{
                gpsmap.put("district", "未知");
            }
            if(model.getAddr() != null && !model.getAddr().equals("null")){
                gpsmap.put("addr", model.getAddr());
            }else{
                gpsmap.put("addr", "无地址描述");
            }
            if(model.getCity() != null && !model.getCity().equals("null") ){
                gpsmap.put("city", model.getCity());
            }else{
                gpsmap.put("city", "未知");
            }
            if(model.getLocationdes() != null && !model.getLocationdes().equals("null")){
                gpsmap.put("locationdes", model.getLocationdes());
            }else{
                gpsmap.put("locationdes", "未知");
            }
            if(model.getRadius() != null && !model.getRadius().equals("null")){
                gpsmap.put("radius", model.getRadius());
            }else{
                gpsmap.put("radius", "0.000000");
            }
        }
        //传递流水号
        gpsmap.put("verifysn", verifysn);
        try {
            Request request = DataUtils.getDataByPost(Constant.HttpCode.INITJOIN_URL_TEST + "/jsap/userverifypos",gpsmap);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            final Call call = mOkHttpClient.newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback()  {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("-----------调用失败" + e, "返回信息" + e);
                    Message msg = new Message();
                    msg.arg1 = 2;
                    // The marker or result travels in obj so myHandler can pick the dialog even
                    // after a network failure.
                    msg.obj = result;
                    myHandler.sendMessage(msg);

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String str =response.body().string();
                    Log.e("-----------上传地理位置成功" + str, "");
                    Message msg = new Message();
                    // Any HTTP response counts as delivered: the body is logged but not parsed, so
                    // an error status still takes the arg1 1 path.
                    msg.arg1 = 1;
                    msg.obj = result;

                    myHandler.sendMessage(msg);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multipart upload of sendFile, the recording last read by upLoadVerifyVoice, with the user,
     * merchant, timestamp, prompt and serial fields; fixed values are sent for verificationtype
     * and voiceprint.
     */
    private void upLoadVertifyFileToMyServer() {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), sendFile);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //设置数据请求体
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("userid", SMBConst.Cache.uid)
                .addFormDataPart("merchantid", SMBConst.Cache.mid)
                .addFormDataPart("verificationtype", "1"+".wav")
                .addFormDataPart("voiceprint", "wjd")
                .addFormDataPart("recordtime",dateStr)
                .addFormDataPart("voicePrintcode",tv_number.getText().toString())
                .addFormDataPart("verifysn",verifysn)
                .addFormDataPart("file", sendFile.getName(), fileBody)
                .build();


        Request request = new Request.Builder().url(Constant.HttpCode.INITJOIN_URL_TEST + "/jsap/voiceprintfile").post(requestBody).build();


        Call call = mOkHttpClient.newCall(request);
        // The outcome is only printed; no UI is updated, so the dialog depends on the location
        // upload alone.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("-----------调用失败" + e, "返回信息" + e);
                System.out.print("上传文件失败" + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String str = response.body().string();
                System.out.print("上传文件成功" + str);
            }
        });
    }

    /**
     * Base-class hook left empty on this screen.
     */
    @Override
	protected void getVolumeDo() {
	}
	@Override
	public void onCancel(DialogInterface dialog) {

	}
    /**
     * On API 23 and up, location permissions are listed directly and the others through
     * addPermission; everything listed is requested in one call.
     */
    private void getPersimmions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
                permissionInfo += "Manifest.permission.RECORD_AUDIO Deny \n";
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }


    /**
     * Returns true when the permission is already granted or a rationale should be shown, and adds
     * it to the list and returns false only when it is denied with no rationale.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }else{
                permissionsList.add(permission);
                return false;
            }

        }else{
            return true;
        }
    }
    /**
     * The result is only passed to super; the flow goes on whether or not permissions were
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
