/*
 * Runs voiceprint enrollment: the screen fetches five training texts, has the user record each
 * one, and sends each recording to the trainer SDK before asking it to build the model. onCreate
 * sets up permissions, the action bar, the step bar and trainerCallBack, then posts the text
 * request; the reply reaches the main thread through mHandler, which fills trainingTextGroup and
 * shows text 0. Each button release reads the recording for trainingTextIndex, checks its quality
 * locally and uploads it with session_id. Upload results advance the index and step bar and copy
 * the recording to a second server; the model result caches the voiceprint id, opens SMBActivity
 * and reports it, and that report's success posts a final completion record.
 */
package com.welbeno.android.smb.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbeno.android.attendence.base.HttpPost;
import com.welbeno.android.attendence.req.SetVoiceprintInforeq;
import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.attendence.utils.DataUtils;
import com.welbeno.android.smb.Zipfile.HUDUtils;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.Constants;
import com.welbeno.android.smb.data.SMBConst;
import com.welbeno.android.smb.utils.ErrorEscape;
import com.welbeno.android.smb.utils.MyLogger;
import com.welbeno.android.smb.utils.SmbIOFileUtil;
import com.welbeno.android.smb.utils.SmbUtil;
import com.welbeno.android.smb.utils.StringUtils;
import com.welbeno.android.smb.widget.StepView;
import com.welbeno.smb.android.api.CallBackResult;
import com.welbeno.smb.android.api.NameValuePair;
import com.welbeno.smb.android.api.TrainerCallBack;
import com.welbeno.smb.android.api.SMBAPIConstant;
import com.welbeno.vpr.quality.QualityResult;
import com.welbeno.vpr.quality.VADUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler fields below keep an implicit reference to the activity, and this
 * annotation silences the lint warning about it.
 */
@SuppressLint("HandlerLeak")
public class SMBTrainActivity extends VoiceBaseActivity {
    /**
     * Set once in onCreate from the stored first-use flag; when true, the first-use dialog opens
     * right after the training texts are shown.
     */
    private boolean isFirstTimeUse = false;
    /**
     * Used for internal-storage access (getFilesDir, openFileInput) when reading recordings and as
     * the context for the copy in saveFile.
     */
    private Context mContext = (getParent() != null) ? getParent() : this;
    private MyLogger logger = MyLogger.xLog();
    /**
     * Comes first from the text reply and is then replaced by every upload result, so all uploads
     * and the final build share the latest session.
     */
    private String session_id = null;
    /**
     * Set by upLoadVoice to the recording it read, so the upload-success branch can post the same
     * file to the second server.
     */
    private File file;
    /**
     * Seeded in onCreate from a valid cached id and replaced by the trainer's model result; it is
     * sent in both reports.
     */
    private String voiceprintId;
    private TrainerCallBack trainerCallBack;
    /**
     * One instance is reused: each upload overwrites session, index and data, while the build call
     * only refreshes the session.
     */
    private NameValuePair nameValuePair = new NameValuePair();
    /**
     * Counts failures that map to no known message; when it reaches 3 the activity closes. No
     * success path resets it.
     */
    private int tryTime = 0;
    private StepView stepView;
    private List<String> stepTitles;

    /**
     * Holds the five texts, indexed 0..4 by trainingTextIndex, which also names the recording file
     * for each text.
     */
    protected String[] trainingTextGroup;
    protected int trainingTextIndex;

    /**
     * Fixed once in onCreate and sent as recordtime with every per-recording upload and with the
     * completion report.
     */
    private String dateStr;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult forwards every result
     * to the base class unchanged.
     */
    private int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 6.0上动态申请权限
        getPersimmions();

        // The pattern puts three spaces between the date and the time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        dateStr = sDateFormat.format(new Date());
        //初始化录音参数
        if (isRecorderInitSuccess == false) {

        } else {
            // Everything below runs only when the base class reports that the recorder
            // initialized; otherwise onCreate stops after the permission request.
            preHadlerActionBar();
            // The stored flag is cleared at once, so later launches never see the first-use
            // dialog.
            if (SmbUtil.isSmbFirstUse(SMBTrainActivity.this)) {
                isFirstTimeUse = true;
                //将第一次使用的标志赋为false
                SmbUtil.setFirstUseFalse(SMBTrainActivity.this);
            }
            //初始化sdk接口
            initSmbController();

            // 初始化VIEW
            initView();

            // A cached id counts only if it is non-null, non-empty and not the literal
            // "anyType{}"; both branches still fetch the training texts.
            String voiceprintId_temp = SMBConst.Cache.uservoiceprintid;

            logger.d("声纹更新前的voiceprintid " + voiceprintId_temp);
            logger.d("voiceprintId_temp : " + voiceprintId_temp);

            if (voiceprintId_temp != null && !voiceprintId_temp.equals("") && !voiceprintId_temp.equals("anyType{}")) {
                voiceprintId = voiceprintId_temp;
                getTrainingText();
            } else {
                getTrainingText();
            }
        }
    }

    /**
     * Creates the step bar with five blank titles, one per training text; nextStep is called after
     * each accepted upload.
     */
    private void initView() {
        // 录制声纹文字的步骤条显示
        stepView = (StepView) findViewById(R.id.step_view);
        stepTitles = new ArrayList<String>();
        stepTitles.add("");
        stepTitles.add("");
        stepTitles.add("");
        stepTitles.add("");
        stepTitles.add("");
        stepView.setStepTitles(stepTitles);
    }

    @Override
    public void preHadlerActionBar() {
        ((TextView) findViewById(R.id.tag_actionbar_title)).setText(R.string.menu_txt_train);
        ((LinearLayout) findViewById(R.id.home_up)).setOnClickListener(this);// 整个左上角点击事件
        ((ImageView) findViewById(R.id.SMB_BACK)).setVisibility(View.INVISIBLE);// 将返回隐藏
        // Replaces the title area background with the title_bg drawable.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.title_model);
        Drawable drawable = getResources().getDrawable(R.drawable.title_bg);
        frameLayout.setBackgroundDrawable(drawable);
    }

    /**
     * 获得建模文本
     */
    private void getTrainingText() {
        // The HUD stays up until mHandler handles either the text or the failure message, because
        // handleMessage dismisses it first.
        HUDUtils.showHudWithLable(this, "获取建模文本...");
        String url = "/interface/text/training/get";
        Map<String, String> map = new HashMap<String, String>();
        // The body is JSON built from this map by StringUtils.mapToJson; the voiceprint_id field
        // carries the cached user id.
        map.put("access_token", "0");
        map.put("voiceprint_id", SMBConst.Cache.uid);
        map.put("text_type", String.valueOf(SMBAPIConstant.TEXT_TYPE_TRAINING_8_5));
        StringBuilder json = null;
        json = StringUtils.mapToJson(map, json);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, String.valueOf(json));
        // The host and port come from Constant.HttpCode and are joined with the path over plain
        // http.
        Request request = new Request.Builder().url("http://" + Constant.HttpCode.INITSMB_IP + ":" + Constant.HttpCode.INITSMB_PORT + url).post(body).build();

        DataUtils.getInstance();
        Call call = DataUtils.mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so both outcomes go through mHandler
        // before any view is touched.
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {

                String str = response.body().string();

                String textJson = "";

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // A valid reply has session_id and a text field whose value is a JSON array
                    // string, parsed later in mHandler.
                    session_id = jsonObject.getString("session_id");
                    textJson = jsonObject.getString("text");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 不是建模文本（错误页或错误信息）：按失败处理
                    mHandler.sendEmptyMessage(2);
                    return;
                }

                // what 1 carries the array text to the main thread.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = textJson;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("-----------调用失败" + e, "返回信息" + e);
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);

            }

        });
    }

    // 传进来的是json字符串
    Handler mHandler = new Handler() {
        // Case 2 ends the screen; case 1 loads the texts, resets the index to 0 and shows the
        // first prompt.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HUDUtils.dissmissHud();
            switch (msg.what) {
            case 2:
                showToast1("访问超时，请稍后重试");
                finish();
                break;
            case 1:
                // Array elements print as quoted JSON strings, so the quotes are stripped, e.g.
                // "12345678" with quotes becomes 12345678. The array must hold at least five
                // entries; extra entries are ignored.
                JsonArray array = new JsonParser().parse(String.valueOf(msg.obj)).getAsJsonArray();
                trainingTextGroup = new String[5];
                for (int i = 0; i < 5; i ++) {
                    trainingTextGroup[i] = array.get(i).toString().replaceAll("\"", "");
                }
                trainingTextIndex = 0;
                tv_hint.setText("尊敬的" + SMBConst.Cache.userName + "用户：声纹预留需要您录入5条");
                tv_hint2.setText((trainingTextIndex + 1) + "/5");
                tv_number.setText(trainingTextGroup[trainingTextIndex]);
                // An eight-character text is shown in two groups of four, e.g. 12345678 becomes
                // "1234 5678". This spaced text is what playSounds later receives.
                if (8 == trainingTextGroup[trainingTextIndex].length()) {
                    tv_number.setText(trainingTextGroup[trainingTextIndex].substring(0, 4) + " " + trainingTextGroup[trainingTextIndex].substring(4, 8));
                }
                // The first-use dialog opens only after the first text is on screen.
                if (isFirstTimeUse) {
                    showFirstTimeUseDialog();
                }
                break;
            default:
                break;
            }
        }
    };

    // 处理声纹信息上报的结果
    Handler VoiceprintInfoHandler = new Handler() {
        // msg.what is 1 after a successful report, which triggers the completion post, or the
        // failure code from responseFail; -410, -411 and -413 share one toast, and other codes are
        // dropped silently.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case Constant.HttpErrorCode.ServerError:
                showToast1("网络请求超时,请稍后重试");
                break;
            case 1:
                sendSuccessInfoToMyServer();
                break;
            case -411:
                showToast1("服务器出错啦,请稍后重试");
                break;
            case -410:
                showToast1("服务器出错啦,请稍后重试");
                break;
            case -413:
                showToast1("服务器出错啦,请稍后重试");
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void saveFile() {
        if (Constants.NO_WAV_HEAD) {
            SmbIOFileUtil.copyWaveFileNoWavHead(mContext, SmbIOFileUtil.getTempFilename(), SmbIOFileUtil.getFilenameUsingIndex(trainingTextIndex), bufferSize);
        } else {

            // 将录音保存的语音文件复制到应用内存中
            SmbIOFileUtil.copyWaveFile(mContext, SmbIOFileUtil.getTempFilename(), SmbIOFileUtil.getFilenameUsingIndex(trainingTextIndex), bufferSize);
        }
    }

    /**
     * Filled by the noise-check thread and read by updataUIHandler; upLoadVoice uses its own local
     * array with the same name.
     */
    private byte[] bufferIn = null;

    @Override
    protected void getVolumeDo() {

        // The volume callback only logs the level here.
        logger.d("in UpdateActivity, currentVolume :" + currentVolume);

    }

    @Override
    public void onClick(View v) {
        logger.d("-------------" + v.getId());
        logger.d("-------true or false ------" + (v.getId() == R.id.ok11));
        // title_menu starts a noise check; tv_number and gendu replay the displayed text, but only
        // while isPlay is set.
        switch (v.getId()) {
        case R.id.title_menu:// 噪音检测
            showToast(this, "噪音检测中....");
            Noisedetection();
            break;
        case R.id.tv_number:// 点击声音播放
            if (isPlay) {
                playSounds(tv_number.getText().toString());
            }
            break;
        case R.id.gendu:// 点击声音播放
            if (isPlay) {
                playSounds(tv_number.getText().toString());
            }
            break;
        default:
            break;
        }

    }

    /**
     * Starts recording unless it is already running; the worker thread stops it after a fixed
     * wait.
     */
    protected void Noisedetection() {
        if (isRecording == false) {
            startRecording();
        }
        new Thread(noiseTestRunnable).start();
    }

    Runnable noiseTestRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Three seconds of capture form the noise sample.
                Thread.sleep(3000);
                stopRecording();
                // Reads the file for the current index; a missing or empty file ends the check
                // with no message.
                File file = new File(mContext.getFilesDir(), SmbIOFileUtil.getFilenameUsingIndex(trainingTextIndex));
                if (file == null || file.exists() == false || file.length() == 0) {
                    return;
                }
                FileInputStream inputFile = null;
                try {
                    inputFile = mContext.openFileInput(SmbIOFileUtil.getFilenameUsingIndex(trainingTextIndex));

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    return;
                }
                if (inputFile == null) {
                    return;
                }
                // The buffer is sized to the whole file, and the long length is cast to int.
                bufferIn = new byte[(int) file.length()];
                try {
                    inputFile.read(bufferIn);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The analysis and its toasts run on the main thread through updataUIHandler.
                updataUIHandler.sendEmptyMessage(1);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * If VADUtils.noiseDetect returns true, it reports no noise and clears mLinear. If the quality
     * check fails, it reports no noise and keeps the views. Otherwise it reports noise.
     */
    public Handler updataUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                /*****************
                 * 静音检测
                 *****************/
                if (VADUtils.noiseDetect(bufferIn)) {
                    showToast(SMBTrainActivity.this, "无环境噪音");
                    mLinear.removeAllViews();
                    return;
                }
                if (VADUtils.checkWavData(bufferIn) != QualityResult.QUALITY_VALID) {
                    showToast(SMBTrainActivity.this, "无环境噪音");
                    return;
                }
                showToast(SMBTrainActivity.this, "有环境噪音");

            }
        }

    };

    /**
     * Reads the whole recording for the current index, checks it with checkWavData2, and only a
     * valid result is sent to the trainer with the session and index.
     */
    private void upLoadVoice() {
        HUDUtils.showHudWithLable(this, "上传语音中...");
        // 指定路径下的文件
        file = new File(mContext.getFilesDir(), SmbIOFileUtil.getFilenameUsingIndex(trainingTextIndex));

        // 判断文件是否存在
        if (file == null || file.exists() == false) {
        }
        if (file.length() == 0) {

        }

        FileInputStream inputFile = null;
        try {
            // A missing file closes the HUD and abandons this upload.
            inputFile = mContext.openFileInput(SmbIOFileUtil.getFilenameUsingIndex(trainingTextIndex));

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            HUDUtils.dissmissHud();
            return;
        }

        byte[] bufferIn = new byte[(int) file.length()];
        try {
            inputFile.read(bufferIn);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            inputFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 本地检测语音质量是否符合标准
        if (VADUtils.checkWavData2(bufferIn) != QualityResult.QUALITY_VALID) {
            System.out.println("质量检测不通过！！！！！！！");
            // On failed quality only the HUD closes, with no toast, and the index stays put so the
            // same text is recorded again.
            HUDUtils.dissmissHud();

        } else {
            nameValuePair.setSessionId(session_id);
            // The index sent is the 0-based trainingTextIndex.
            nameValuePair.setIndex(trainingTextIndex);
            nameValuePair.setData(bufferIn);
            trainerCallBack.executeUploadVoice(nameValuePair);
        }
    }

    /**
     * Tag 2 handles an upload result and tag 3 handles the model result. onFailure handles errors
     * for both.
     */
    private void initSmbController() {
        trainerCallBack = new TrainerCallBack(this) {

            @Override
            public void onSuccess(CallBackResult callBackResult) {
                super.onSuccess(callBackResult);
                switch (callBackResult.getTag()) {
                case 2:
                    HUDUtils.dissmissHud();
                    // Any returned index other than 5 moves on to the next text, e.g.
                    // trainingTextIndex goes from 0 to 1 and the hint reads "2/5"; index 5 starts
                    // the model build instead.
                    int index = callBackResult.getTrainerUploadVoiceResult().getIndex();
                    session_id = callBackResult.getTrainerUploadVoiceResult().getSessionId();
                    if (index != 5) {
                        showToast(SMBTrainActivity.this, "本条语音训练成功，请录制下一条");

                        // The recording and its text are posted before the index moves, so the
                        // text sent matches the recording.
                        upLoadToMyService(file, trainingTextGroup[trainingTextIndex]);
                        trainingTextIndex++;
                        stepView.nextStep();// 步骤条走一步
                        // 当前录制序号
                        tv_hint2.setText((trainingTextIndex + 1) + "/5");
                        tv_number.setText(trainingTextGroup[trainingTextIndex]);
                        if (8 == trainingTextGroup[trainingTextIndex].length()) {
                            tv_number.setText(trainingTextGroup[trainingTextIndex].substring(0, 4) + " " + trainingTextGroup[trainingTextIndex].substring(4, 8));
                        }

                    } else if (index == 5) {
                        HUDUtils.showHudWithLable(SMBTrainActivity.this, "建模中...");

                        // The build request carries only the latest session id; the uploads made
                        // under it supply the data.
                        nameValuePair.setSessionId(session_id);
                        trainerCallBack.executeTrainer(nameValuePair);

                        // The last recording is posted with the current text, and the index does
                        // not advance here.
                        upLoadToMyService(file, trainingTextGroup[trainingTextIndex]);
                        stepView.nextStep();// 步骤条走一步
                    }
                    break;
                case 3:
                    HUDUtils.dissmissHud();
                    // Caching the id and the model flag lets other screens see the new model.
                    // SMBActivity is then started, but this activity is not finished.
                    voiceprintId = callBackResult.getTrainerResult().getVoiceprintId();
                    SMBConst.Cache.isHasModel = "true";
                    SMBConst.Cache.uservoiceprintid = voiceprintId;

                    showToast(SMBTrainActivity.this, "声纹预留成功！");

                    Context mContext1 = SMBTrainActivity.this;
                    Intent intent = new Intent(SMBTrainActivity.this, SMBActivity.class);

                    startActivity(intent);

                    logger.d("voiceprintId : " + voiceprintId);

                    // 向自建平台上报声纹信息
                    SetVoiceprintInfo();

                    break;

                default:
                    break;
                }
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                HUDUtils.dissmissHud();
                String msg = ErrorEscape.errorTrans_train(errorCode);
                if ((msg.equals(ErrorEscape.CONFIGERROR)) || (msg.equals(ErrorEscape.TRAIN_ERROR_NOISE)) || (msg.equals(ErrorEscape.TRAIN_ERROR_VOLUME_LOW))
                        || (msg.equals(ErrorEscape.TRAIN_ERROR_VOLUME_HIGH)) || (msg.equals(ErrorEscape.TRAIN_ERROR_WRONG_NUMBER))) {
                    showToast(SMBTrainActivity.this.getApplicationContext(), "声音与文本不匹配(" + errorCode + ")");
                } else if (msg.equals(ErrorEscape.TRAIN_VOICEPRINT_TIMEOUT)) {
                    showToast(SMBTrainActivity.this.getApplicationContext(), "声纹采集超时");
                    finish();
                } else {
                    showToast(SMBTrainActivity.this.getApplicationContext(), "请重试！(" + errorCode + ")");
                    tryTime++;
                    if (tryTime == 3) {
                        finish();
                    }
                }

            }
        };
    }

    /**
     * Posts one recording as a multipart form with the user id, fixed fields, dateStr, the text
     * and the WAV file under its own name. A new OkHttpClient is built for every call, and the
     * reply is only printed.
     */
    public void upLoadToMyService(File file, String voicePrintCode) {
        Log.d("SMBTrainActivity", "file length" + file);
        Log.d("SMBTrainActivity", "file length" + !file.exists());
        Log.d("SMBTrainActivity", "file length" + file.length());
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The voiceprint part is always the literal name "1.wav", while the file part uses the
        // real file name.
        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("userid", SMBConst.Cache.uid).addFormDataPart("merchantid", "YOUR_MERCHANT_ID")
                .addFormDataPart("verificationtype", "0").addFormDataPart("voiceprint", "1.wav").addFormDataPart("recordtime", dateStr).addFormDataPart("voicePrintcode", voicePrintCode)
                .addFormDataPart("verifysn", "").addFormDataPart("file", file.getName(), fileBody).build();
        Request request = new Request.Builder().url(Constant.HttpCode.INITJOIN_URL_TEST + "/jsap/voiceprintfile").post(requestBody).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {
                String str = response.body().string();
                System.out.print(str);
                response.body().toString();
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("-----------调用失败" + e, "返回信息" + e);
            }
        });
    }

    // 向自建平台上报声纹注册完成信息
    private void sendSuccessInfoToMyServer() {
        // Runs only after the voiceprint report succeeds, and posts the voiceprint id under
        // devoicePrintid with the shared dateStr.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", SMBConst.Cache.uid);
        map.put("merchantid", "");
        map.put("verificationtype", "0");

        map.put("devoicePrintid", voiceprintId);
        map.put("recordtime", dateStr);
        try {
            // DataUtils.getDataByPost builds the request and may throw IOException, which is only
            // printed, so no completion report is sent then.
            Request request = DataUtils.getDataByPost(Constant.HttpCode.INITJOIN_URL_TEST + "/jsap/mobilefinish", map);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onResponse(Response response) throws IOException {
                    String str = response.body().string();
                    System.out.print(str);
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("-----------调用失败" + e, "返回信息" + e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onButtonUpDo() {
        // Releasing the record button uploads the recording for the current index.
        upLoadVoice();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smbtrain;
    }

    private void SetVoiceprintInfo() {
        // Sends the user id and the new voiceprint id; the outcome comes back through
        // setVoiceprintInfoCallBack.
        SetVoiceprintInforeq mSetVoiceprintInfo = new SetVoiceprintInforeq(new setVoiceprintInfoCallBack());
        mSetVoiceprintInfo.setParam(SMBConst.Cache.uid, voiceprintId);
        mSetVoiceprintInfo.call();
    }

    /**
     * Sends both outcomes to VoiceprintInfoHandler; a failure code is used as msg.what, so the
     * handler's cases choose the toast.
     */
    class setVoiceprintInfoCallBack implements HttpPost.IfaceCallBack {

        @Override
        public void response() {
            Log.e("-----------调用成功", "");
            Message msg = new Message();
            msg.what = 1;
            VoiceprintInfoHandler.sendMessage(msg);
        }

        @Override
        public void responseFail(int code, String excMsg) {
            Log.e("-----------调用失败" + code, "返回信息" + excMsg);
            Message msg = new Message();
            msg.what = code;
            VoiceprintInfoHandler.sendMessage(msg);
        }
    }

    /**
     * Shows a short toast on this activity, unlike showToast, which takes a context.
     */
    private void showToast1(String strShow) {
        Toast toast = Toast.makeText(this, strShow, Toast.LENGTH_SHORT);
        toast.show();

    }

    // 获取权限
    private void getPersimmions() {
        // Runs only on API 23 and above. The two location permissions are checked directly and the
        // rest go through addPermission, then every missing one is asked for in a single request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 读取电话状态权限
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

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
