/*
 * Runs a push-to-talk voice capture screen; subclasses supply the layout, the save step and what
 * happens on volume updates and on button release. Pressing the record button starts a thread that
 * reads 16 kHz mono 16-bit PCM from the microphone into a private temp file and computes a level
 * for each read. Levels pass through a bounded queue to a main-thread handler, which redraws three
 * scaled sine curves coloured by loudness. Releasing clears the volatile isRecording flag, waits,
 * calls saveFile, deletes the temp file, then calls onButtonUpDo or handleNetWork. The class also
 * plays digit sound clips, builds a device-info JSON string and requests runtime permissions.
 */
package com.welbeno.android.smb.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbeno.android.smb.Zipfile.CcbUtils;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.Constants;
import com.welbeno.android.smb.utils.MyLogger;
import com.welbeno.android.smb.utils.SmbConnectionDialog;
import com.welbeno.android.smb.utils.SmbDrawCurveUtil;
import com.welbeno.android.smb.utils.SmbIOFileUtil;
import com.welbeno.android.smb.utils.SmbVolumeUtil;
import com.welbeno.android.smb.widget.LRCTextView;
import com.welbeno.huffman.vpr.HuffmanUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VoiceBaseActivity extends BaseActivity {
	protected final static int RECORDER_ZHEN = 1;
	
	protected ImageButton btn_record_voice;// 录音按钮
	protected TextView tv_hint_temp;
	/**
	 * Resolved while the activity object is built: the parent activity when this screen is
	 * embedded in one, otherwise this activity. All temp-file and delete calls go through it.
	 */
	private Context mContext = getParent() != null ? getParent() : this;
	protected TextView tv_hint;
	protected TextView tv_hint2;
	
	protected LRCTextView tv_number;
	// 录音
	protected AudioRecord recorder = null;
	// 录音线程
	protected Thread recordingThread = null;
	// 录音数据缓冲区
	protected int bufferSize = 0;
	// 录音状态
	protected volatile boolean isRecording = false;
	
	protected AudioManager audioManager = null; //mute media voice
	
	protected int ringerMode;
	
	// 是否录音机启动成功
	protected boolean isRecorderInitSuccess = false;
	
	//coder 语音反馈
	private SoundPool soundPool;
	/**
	 * Milliseconds between digit clips in playSounds, so a four-digit number takes about 2 seconds
	 * to play.
	 */
	public int soundSpeed = 500;
	
	private Map<Integer, Integer> soundMap;
	///////////////////////
	
	//声音水平测试
	protected Double currentVolume;
	protected final static int volumnQueueSize = 10;
	protected long lastTime;
	/**
	 * Holds at most 10 recent levels. The recording thread adds to it through
	 * SmbVolumeUtil.putVolumnDU, and updateXYhandler reads it through getVolumnDU on the main
	 * thread.
	 */
	protected BlockingQueue<Double> volumnQueue = new LinkedBlockingQueue<Double>(volumnQueueSize);
	/**
	 * Time between the two most recent chart updates, measured in updateXYhandler. It feeds the
	 * throttle in writeAudioDataToFile, and its starting value of 100 ms matches the floor below.
	 */
	protected long lastupdateTimeInterval = 100;
	protected final static long VOLUMN_QUEUE_TIME_MIN_INTERVAL = 100;
	protected long lastUpdateTime;
	////////////////////////////
	
    //coder 图像绘制相关
	protected GraphicalView mChartView;
	protected XYMultipleSeriesRenderer renderer;
	protected int[] colors;
	protected PointStyle[] styles;
	protected String[] titles;
	protected int count = 90;
	/**
	 * 1080 / 90 = 12, so the 90 chart points sit 12 units apart across an x range of 0 to 1080.
	 */
	protected int countXS = 1080 / count;
	protected XYMultipleSeriesDataset ds = new XYMultipleSeriesDataset();
	protected int refreshCount = 0;
	protected LinearLayout mLinear;
	///////////////////
    
    
	private AutomaticGainControl mAGC = null;
	private NoiseSuppressor mNS = null;
	private boolean isVesionGt41 = false;
	
	private MyLogger logger = MyLogger.xLog();

	protected Dialog progressDialog;
	
	protected ImageView voiceDetect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Requests permissions asynchronously. The recorder is created further down without
		// waiting for the user's answer.
		getPersimmions();
		tv_hint = (TextView)findViewById(R.id.tv_hint);
		tv_hint2 = (TextView)findViewById(R.id.tv_hint2);
		tv_number = (LRCTextView)findViewById(R.id.tv_number);
		btn_record_voice = (ImageButton) findViewById(R.id.btn_record_voice);
		tv_hint_temp = (TextView)findViewById(R.id.tv_hint_temp);
		gendu = (Button) findViewById(R.id.gendu);
		gendu.setOnClickListener(this);
		
		chonglu = (TextView) findViewById(R.id.chonglu);
		chonglu.setOnClickListener(this);
		HuffmanUtils.InitConfig(getApplicationContext());
		voiceDetect =  (ImageView)findViewById(R.id.title_menu);
		
		voiceDetect.setOnClickListener(this);
		voiceDetect.setBackgroundResource(R.drawable.noise_detection);
		
		tv_number.setOnClickListener(this);
		// When the recorder cannot be created, the activity finishes and returns early. The touch
		// listener, chart and sound pool are then never set up.
		if (!initAudioRecord()) {
			Toast.makeText(this, Constants.INIT_RECORDER_ERROR, Toast.LENGTH_LONG)
					.show();
			finish();
			return;
		}
		// 设置按钮触摸事件监听
		btn_record_voice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				// The isRecording check keeps a second press from starting another writer thread
				// while one is already running.
				case MotionEvent.ACTION_DOWN:
					gendu.setVisibility(View.GONE);
					voiceDetect.setVisibility(View.GONE);
					btn_record_voice.setBackgroundResource(R.drawable.record_loading);
					logger.d("down");
					// 按下开始录音
					if (!isRecording) {
						startRecording();
					}
					break;
				case MotionEvent.ACTION_UP:
					gendu.setVisibility(View.VISIBLE);
					voiceDetect.setVisibility(View.VISIBLE);
					btn_record_voice.setBackgroundResource(R.drawable.record_loading_selected);
					logger.d("up");
					// Runs on the main thread, so the UI pauses for
					// Constants.STOP_RECORDING_WAIT_TIME inside stopRecording before saveFile and
					// the network check run.
					stopRecording();
					// isNetworkUseful and handleNetWork come from the base activity. A subclass's
					// onButtonUpDo runs only when the first returns true.
					if(isNetworkUseful()){
						onButtonUpDo();
					}else{
						handleNetWork();
					}

					break;
				default:
					break;
				}
				return true;
			}
		});
		
		initXYTU();	
		
		initSounPool();
	}

	protected void initSounPool(){
		// Up to 12 streams can play at once on the music stream. The map below turns digit 0 to 9
		// into the sample ids that load returns.
		soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(0, soundPool.load(this, R.raw.home_count_0, 1));
		soundMap.put(1, soundPool.load(this, R.raw.home_count_1, 1));
		soundMap.put(2, soundPool.load(this, R.raw.home_count_2, 1));
		soundMap.put(3, soundPool.load(this, R.raw.home_count_3, 1));
		soundMap.put(4, soundPool.load(this, R.raw.home_count_4, 1));
		soundMap.put(5, soundPool.load(this, R.raw.home_count_5, 1));
		soundMap.put(6, soundPool.load(this, R.raw.home_count_6, 1));
		soundMap.put(7, soundPool.load(this, R.raw.home_count_7, 1));
		soundMap.put(8, soundPool.load(this, R.raw.home_count_8, 1));
		soundMap.put(9, soundPool.load(this, R.raw.home_count_9, 1));
	}
	
	protected boolean isPlay = true;
	/**
	 * Hides the record controls, then plays one clip per digit on a background thread. UIHandle
	 * shows the controls again once every digit has played. Spaces are removed first, so "1 2 3"
	 * plays as 1, 2, 3. Any other non-digit character makes parseInt throw, and the empty catch
	 * then ends playback silently. In that case isPlay stays false and message 1 is never sent, so
	 * the controls stay hidden.
	 */
	protected void playSounds(String number){
		isPlay = false;
		btn_record_voice.setVisibility(View.GONE);
		tv_hint_temp.setVisibility(View.GONE);
		voiceDetect.setVisibility(View.GONE);
		// 获取音频文件分散的字符串数组
		final String[] textArray = number.replace(" ", "").trim().split("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 直接设置音量大小
				try {
	
					// split("") starts with "" only where a leading empty match is kept (Android
					// targetSdk 28 and below); on Java 8+ hosts the first digit is at 0.
					for (int i = textArray[0].isEmpty() ? 1 : 0; i < textArray.length; i++) {
						soundPool.play(
								soundMap.get(Integer.parseInt(textArray[i])), 1,
								1, 0, 0, 1);
						Thread.sleep(soundSpeed);//语音播放语速控制
					}
					isPlay =true;
					UIHandle.sendEmptyMessage(1);
				} catch (Exception e) {

				}
			}
		}).start();
	}
	
	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there. That lets
	 * the playback thread restore view visibility by sending what == 1.
	 */
	protected Handler UIHandle =new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				btn_record_voice.setVisibility(View.VISIBLE);
				tv_hint_temp.setVisibility(View.VISIBLE);
				voiceDetect.setVisibility(View.VISIBLE);
			}
		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		if (isRecorderInitSuccess) {
			// Only runs when initAudioRecord succeeded; otherwise onCreate has already called
			// finish.
			recorder.startRecording();
			
			// The ringer is silenced while this screen is shown, where do-not-disturb access
			// allows it. The previous mode is saved here and restored in onPause and onStop.
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);//mute media voice
			ringerMode = audioManager.getRingerMode();
			try {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			
			// Makes a short capture on each resume: the writer starts, and about 100 ms later
			// stopRecording runs on this helper thread. So saveFile and the temp-file delete also
			// run off the main thread here, after the stop wait.
			startRecording();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
						stopRecording();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the base activity's alertDialog is set, super is skipped, so default key handling
		// such as back does not run.
		if (alertDialog == null) {
			return super.onKeyDown(keyCode, event);
		}else
			return false;
	}
	
	@Override
	protected void onPause() {
		logger.d("VoiceBase onPause");
		// Puts back the ringer mode saved in onResume and stops the recorder. onResume starts it
		// again. onStop repeats the same steps.
		audioManager.setRingerMode(ringerMode);
		recorder.stop();
		isRecording = false;
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		logger.d("VoiceBase onStop");
		audioManager.setRingerMode(ringerMode);
		recorder.stop();
		isRecording = false;
		super.onStop();
	}
	
	@Override
	public void finish() {
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialogDismiss();
		}
		// Deletes files through SmbIOFileUtil using the shared context. Clearing isRecording
		// afterwards ends a writer loop that may still be running.
		SmbIOFileUtil.deleteAllFile(mContext);
		logger.d("finish, set isRecording false");
		isRecording = false;
		super.finish();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Interrupts and drops the writer thread first. The effects are then released before the
		// recorder, since both were created on the recorder's session id.
		if(recordingThread != null){
			recordingThread.interrupt();
			recordingThread = null;
		}
		
		if(isVesionGt41 && AutomaticGainControl.isAvailable()){
			if(mAGC!=null){			
				mAGC.release();
				mAGC = null;
			}
			if(mNS!=null){
				mNS.release();
				mNS = null;
			}
		}
		if(recorder!=null){
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 关闭进度框
	 */
	protected void progressDialogDismiss(){
		// The pair to showSmbProgressDialog: dismisses the dialog and makes the record button
		// visible again.
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(btn_record_voice!=null){
			btn_record_voice.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 后台连接服务器等待对话框
	 */
	protected void showSmbProgressDialog() {
		// Uses the parent activity as the dialog's context when this screen is embedded, otherwise
		// this activity. The button is made INVISIBLE, not GONE, so it keeps its space in the
		// layout.
		if (getParent() != null) {
			progressDialog = SmbConnectionDialog.showDlgConn(getParent());
		} else {
			progressDialog = SmbConnectionDialog.showDlgConn(this);
		}
		if(btn_record_voice!=null)
		btn_record_voice.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 第一次使用时的提示图片
	 */
	protected void showFirstTimeUseDialog(){
		Context context = null;
		if (getParent() != null) {			
			context = getParent();
		}else{			
			context = this;
		}
		// A full-screen dialog showing the guide image; tapping the image closes it. If the bitmap
		// cannot be read, the empty image still fills the dialog and still dismisses on tap.
		final Dialog dialog = new Dialog(context,R.style.Theme_Dialog_Guid);
		dialog.show();
		Bitmap bitmap = CcbUtils.readBitMap(context, R.drawable.guide_bg_smb);
		ImageView guideimage = new ImageView(context);
		guideimage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		if(bitmap!=null){
			guideimage.setScaleType(ImageView.ScaleType.FIT_XY);
			guideimage.setImageBitmap(bitmap);
		}
		LinearLayout mainlinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		mainlinearLayout.addView(guideimage, layoutParam);
		
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		dialog.setContentView(mainlinearLayout);
	}
	
	/**
	 * Rebuilds the renderer in one colour per level: 1 yellow, 2 green, anything else red. It also
	 * clears the chart container, so the caller must add a new chart view afterwards. The axes
	 * match initXYTU: x from 0 to 1080, y from -1 to 1.
	 */
	protected void initColor(int level) {
		this.mLinear = (LinearLayout) findViewById(R.id.for_draw);
		mLinear.removeAllViews();
		titles = new String[] { "", "" };

		if(level==1){
			
			colors = new int[] { Color.YELLOW, Color.YELLOW, Color.YELLOW };
		}else if(level==2){
			colors = new int[] { Color.GREEN, Color.GREEN, Color.GREEN };
		}else{
			
			colors = new int[] { Color.RED,Color.RED, Color.RED};
		}
		
		
		styles = new PointStyle[] { PointStyle.POINT,PointStyle.POINT, PointStyle.POINT };
		renderer = SmbDrawCurveUtil.buildRenderer(colors, styles);
		SmbDrawCurveUtil.setChartSettings(renderer, "", "", "", 0, count * countXS, -1.0,
				1.0, Color.GRAY, Color.LTGRAY);
		renderer.setPointSize(4);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabels(0);
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false, false);
	}

	/**
	 * Draws the idle chart: three series of 90 points, all at y = 0, at x = 0, 12, ..., 1068. Any
	 * old view is removed and a new chart view is added to for_draw. It runs at startup and each
	 * time zeroXYhandler fires.
	 */
	protected void initXYTU() {

		this.mLinear = (LinearLayout) findViewById(R.id.for_draw);
		mLinear.removeAllViews();
		titles = new String[] { "", "" };

		colors = new int[] { Color.WHITE, Color.WHITE, Color.WHITE };

		styles = new PointStyle[] { PointStyle.POINT,PointStyle.POINT, PointStyle.POINT };

		renderer = SmbDrawCurveUtil.buildRenderer(colors, styles);
		SmbDrawCurveUtil.setChartSettings(renderer, "", "", "", 0, count * countXS, -1.0,
				1.0, Color.GRAY, Color.LTGRAY);
		renderer.setPointSize(4);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabels(0);
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false, false);

		// 画

		double[] sinValues0 = new double[count];
		double[] sinValues1 = new double[count];
		double[] sinValues2 = new double[count];
		XYSeries sinSeries0 = new XYSeries("");
		XYSeries sinSeries1 = new XYSeries("");
		XYSeries sinSeries2 = new XYSeries("");
		for (int j = 0; j < count; j++) {
			// 要显示的横坐标坐标
			int angle = j * countXS;

			sinValues0[j] = 0;
			sinValues1[j] = 0;
			sinValues2[j] = 0;
			sinSeries0.add(angle, sinValues0[j]);
			sinSeries1.add(angle, sinValues1[j]);
			sinSeries2.add(angle, sinValues2[j]);
		}

		// ds is a shared field that updateXYhandler also clears and refills. Both run on the main
		// thread, so the two never overlap.
		ds.clear();
		ds.addSeries(sinSeries0);
		ds.addSeries(sinSeries1);
		ds.addSeries(sinSeries2);
		mChartView = ChartFactory.getLineChartView(this, ds, renderer);

		mLinear.addView(mChartView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}
	private String permissionInfo;
	private int SDK_PERMISSION_REQUEST = 127;
	@SuppressLint("NewApi")
	protected boolean initAudioRecord() {

		// 16000 Hz, mono, 16-bit gives 32000 bytes per second; bufferSize is the platform's
		// minimum for that format.
		int sampleRateInHz = 16000;
		int channelConfig = AudioFormat.CHANNEL_IN_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 指定音频量化位数
		// 获取录音机缓冲区大小
		
		String VERSION = "";// 手机操作系统版本 
        VERSION = android.os.Build.VERSION.RELEASE; 
		// AutomaticGainControl and NoiseSuppressor exist from API 16 on, so this flag guards both
		// here and their release in onDestroy.
		isVesionGt41 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
		bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, 
	    		channelConfig, audioFormat);
		logger.d("bufferSize : " + bufferSize);
		if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
			// 音频源设置为麦克风
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig,
					audioFormat, bufferSize);
			// Success needs both a valid buffer size and an initialized recorder. Otherwise
			// isRecorderInitSuccess stays false and onCreate finishes the activity.
			if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
				isRecorderInitSuccess = true;
				// Both effects attach to the recorder's session id. Either create call can return
				// null, and then that effect is simply not enabled.
				if(isVesionGt41 && AutomaticGainControl.isAvailable()){
					int asid = recorder.getAudioSessionId();
					mAGC = AutomaticGainControl.create(asid);
					if(mAGC!=null){
						mAGC.setEnabled(true);
					}
					mNS = NoiseSuppressor.create(asid);
					if(mNS!=null){
						mNS.setEnabled(true);
					}
				}
			} 
		}
		return isRecorderInitSuccess;
	}

	/**
	 * 开始录音
	 */
	protected void startRecording() {
		// Does nothing when no recorder exists. Each call starts a new thread, and the field keeps
		// only the latest one for onDestroy to interrupt.
		if (recorder != null) {
			isRecording = true;
			recordingThread = new Thread(new Runnable() {
				@Override
				public void run() {
			    	 writeAudioDataToFile();
				}
			}, "AudioRecorder Thread");
			recordingThread.start();
		}
	}

	/**
	 * 结束录音
	 */
	protected void stopRecording() {
		// Clearing the flag ends the writer loop. The sleep gives that thread time to leave the
		// loop and close the temp file before saveFile runs. Nothing joins the thread, so this
		// wait is the only ordering between them.
		isRecording = false;
		// 这里停止录音
		if(recorder!=null){
			try {
				logger.d("延迟录音中");
				Thread.sleep(Constants.STOP_RECORDING_WAIT_TIME);
			} catch (InterruptedException e) {
				logger.d("延迟录音中");
			}
		}
		// 存储文件
		saveFile();
		SmbIOFileUtil.deleteTempFile(mContext);
	}

	/**
	 * 将音频信息写入文件
	 */
	protected void writeAudioDataToFile() {
		// Each read fills at most bufferSize bytes. The stream is opened through the shared
		// context, so a file in app-private storage is created or replaced for each recording.
		byte data[] = new byte[bufferSize];
		int read = 0;
		String filename = SmbIOFileUtil.getTempFilename(); // 得到临时文件名
		FileOutputStream os = null;
		try {
			os = mContext.openFileOutput(filename, Context.MODE_PRIVATE);//存android私有存储中
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			logger.d(e1.toString());
		}

		// When the file cannot be opened, the method logs and returns without reading, and
		// zeroXYhandler is not sent.
		if (os != null) {
			while (isRecording) {
				read = recorder.read(data, 0, bufferSize);
				
				// A negative count is an error code (-3, AudioRecord.ERROR_INVALID_OPERATION, when
				// the recorder is not recording); the loop stops instead of writing.
				if(read<0){
					break;
				}
				// With a divisor of 1, chu equals bufferSize and yu is 0. The inner loop runs
				// once, and its range covers indices 0 up to bufferSize.
				int chu = bufferSize / 1;
				int yu = bufferSize % chu;
				for(int j=0;j<1;j++){					
					
					//debug 获取声音水平
					long absSum = 0;
					int minV = j*chu;
					int maxV = (j+1)*chu;
					if(j==0){
						maxV = maxV+yu;
					}
					for (int i = minV; i < maxV; i++) {
						// Adds up the absolute value of every byte in the buffer. Dividing by the
						// count and then by 128 puts the level between 0 and 1, because
						// Math.abs(-128) is 128.
						absSum += Math.abs(data[i]);
					}
			        currentVolume = absSum*1.0/(maxV-minV);
			        currentVolume = currentVolume / (128);//归一化
			        // Three bands: above 0.25 the level is kept, from above 0.15 up to 0.25 it is
			        // halved, and anything lower becomes 0.05. For example, a byte mean of 40
			        // gives 0.3125 (kept), a mean of 25 gives 0.195 then 0.098, and a mean of 10
			        // gives 0.05.
			        if(currentVolume>0.25){
			        	currentVolume = (double)currentVolume;
			        }else if(currentVolume>0.15){
			        	currentVolume = 0.5 * currentVolume;
			        }else{
			        	currentVolume = 0.05;
			        }
			        long tempTime = System.currentTimeMillis();
			        // The throttle grows with queue length. An empty queue passes on any positive
			        // gap. With 3 levels queued and a last interval of 150 ms, the gap must be
			        // over 450 ms. lastTime is set on every read, so this is the gap between
			        // consecutive reads.
			        if(tempTime - lastTime> volumnQueue.size()*  Math.max(lastupdateTimeInterval,VOLUMN_QUEUE_TIME_MIN_INTERVAL)){
			        	SmbVolumeUtil.putVolumnDU(volumnQueue, currentVolume);

			        	Message msg = new Message();

			        	updateXYhandler.sendMessage(msg);

			        	// getVolumeDo runs on this recording thread, not the main thread, right
			        	// after each queued level.
			        	getVolumeDo();
			        }
			        lastTime = tempTime;
			        // debug end 
			        try {
			        	// Writes only the bytes actually read, so a short read does not add stale
			        	// bytes to the file.
			        	os.write(data, 0, read);
					} catch (IOException e) {
						e.printStackTrace();
						logger.d(e.toString());
					}
				}
			}

			// 停止录音的时候更新线程
			Message message = new Message();
			// Posted once after the loop ends, so the main thread redraws the flat idle chart.
			zeroXYhandler.sendMessage(message);
			
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
				logger.d(e.toString());
			}
		}
		logger.d("isRecording : " + isRecording);
		logger.d("voiceBase exit writeAudioDataToFile()");
	}
	
	int debugVolumeSum = 0;
	int debugUpdateCount =0;
	
	protected Button gendu;
	protected TextView chonglu;

	@SuppressLint("HandlerLeak")
	protected Handler zeroXYhandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initXYTU();
		}

	};

	@SuppressLint("HandlerLeak")
	protected Handler updateXYhandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (volumnQueue.size() > 0) {
				ds.clear();
				
				long tempUpdateTime = System.currentTimeMillis();
				lastupdateTimeInterval = tempUpdateTime - lastUpdateTime;
				lastUpdateTime = tempUpdateTime;
				
				Double volumnDU = SmbVolumeUtil.getVolumnDU(volumnQueue);
				//debug
				debugUpdateCount++;debugVolumeSum+=volumnDU;
				logger.d("实时的能量值："+volumnDU);
				// Picks the colour from the level: below 0.1 is yellow, above 0.3 is red, and 0.1
				// to 0.3 is green. initColor also empties for_draw before the new view is added.
				if(volumnDU<0.1){
					initColor(1);
				}else if(0.3<volumnDU){
					initColor(3);
				}else{
					initColor(2);
				}
				// Each update moves the curve 30 units to the right; positions wrap every 1080.
				refreshCount += 30;
				double[] sinValues0 = new double[count];
				double[] sinValues1 = new double[count];
				double[] sinValues2 = new double[count];
				XYSeries sinSeries0 = new XYSeries("");
				XYSeries sinSeries1 = new XYSeries("");
				XYSeries sinSeries2 = new XYSeries("");

				for (int j = 0; j < count; j++) {
					// 要显示的横坐标坐标
					int NCount = count * countXS;
					int angle = j * countXS;
					double rAngle = Math.toRadians(angle);

					// A triangle envelope over the wrapped position p: xs = 1 - |p - 540| / 540.
					// It is 0 at both edges and 1 at the middle. With refreshCount 30, point 0
					// sits at p = 30, giving xs ≈ 0.056, and point 45 sits at p = 570, giving xs ≈
					// 0.944.
					double xs = 1 - Math.abs((double)((refreshCount + angle)
							% (NCount) - (NCount) / 2) / (NCount / 2)) ;



					// The sine uses the fixed angle in degrees, so the wave shape stays the same
					// while its x position and envelope move. The three series are scaled by 1,
					// 0.75 and 0.5 of the level.
					sinValues0[j] = Math.sin(rAngle) * volumnDU * (xs);
					sinValues1[j] = Math.sin(rAngle) * volumnDU * 0.75 * (xs);
					sinValues2[j] = Math.sin(rAngle) * volumnDU * 0.5 * (xs);

					sinSeries0.add(((refreshCount + angle) % (NCount)),
							sinValues0[j]);
					sinSeries1.add(((refreshCount + angle) % (NCount)),
							sinValues1[j]);
					sinSeries2.add(((refreshCount + angle) % (NCount)),
							sinValues2[j]);
				}

				ds.addSeries(sinSeries0);
				ds.addSeries(sinSeries1);
				ds.addSeries(sinSeries2);

				// A new chart view is built and added on every update, replacing the one initColor
				// removed.
				mChartView = ChartFactory.getLineChartView(VoiceBaseActivity.this,
						ds, renderer);

				mLinear.addView(mChartView, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

				if (ds != null && renderer != null
						&& ds.getSeriesCount() != 0
						&& ds.getSeriesAt(0) != null) {
					mChartView.repaint();
				}
			}

		};

	};
	
	/**
	 * 自定义显示Toast
	 * 
	 * @param context
	 * @param msg
	 */
	@Override
	protected void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// 设置位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The casts assume the default toast view is a LinearLayout whose first child is the
		// message TextView. The text is then set to size 11, centred on screen.
		LinearLayout linearLayout = (LinearLayout) toast.getView();

		// 设置文字大小
		TextView messageTextView = (TextView) linearLayout.getChildAt(0);
		messageTextView.setTextSize(11);
		toast.show();
	}

	/**
	 * 自定义显示长Toast
	 * 
	 * @param context
	 * @param msg
	 */
	protected void showLongToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		// 设置位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@Override
	public String getDevice_Info(){
		TelephonyManager mTm=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		String type = "";
		if(isTablet(this)){
			type = "pad";
		}else{
			type = "phone";
		}
		String vendor = Build.BRAND ;//手机品牌
		String model = Build.MODEL;//手机型号
		String platform = "Android";//手机平台
		String platform_version = Build.VERSION.RELEASE;//手机平台版本号
		// getDeviceId comes from TelephonyManager and needs the phone-state permission that
		// getPersimmions may request.
		String serial_number = mTm.getDeviceId();//输出手机IMEI号  
		String net_type = this.getStringConnectedType();
		String mac = getMac();
		Log.i("text", "系统类型"+type+"手机品牌"+vendor+"手机型号"+model+"手机平台"+platform+"平台版本号："+platform_version+"手机IMEI号："+serial_number +
			"手机网路类型"+net_type+"手机wifi的mac"+mac);
		String jsonresult = "";
			JSONObject jobj = new JSONObject();
			JSONObject jsonObj = new JSONObject();
			try {
				  jsonObj.put("type",type);
				  jsonObj.put("vendor",vendor);
				  jsonObj.put("model",model);
				  jsonObj.put("platform",platform);
				  jsonObj.put("platform_version",platform_version);
				  jsonObj.put("serial_number",serial_number);
				  jsonObj.put("net_type",net_type);
				  jsonObj.put("mac",mac);
				  jsonresult = jsonObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("json串为:", "生成的json串为:"+jsonresult);
		
		return jsonresult;
	}
	
	public String getBriefDevice_Info(){
		TelephonyManager mTm=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		String type = "";
		if(isTablet(this)){
			type = "pad";
		}else{
			type = "phone";
		}
		String vendor = Build.BRAND ;//手机品牌
		String model = Build.MODEL;//手机型号
		String platform = "Android";//手机平台
		String platform_version = Build.VERSION.RELEASE;//手机平台版本号
		String serial_number = mTm.getDeviceId();//输出手机IMEI号  
		String net_type = this.getStringConnectedType();
		String mac = getMac();
		Log.i("text", "系统类型"+type+"手机品牌"+vendor+"手机型号"+model+"手机平台"+platform+"平台版本号："+platform_version+"手机IMEI号："+serial_number +
			"手机网路类型"+net_type+"手机wifi的mac"+mac);
		// Returns only brand, device type and platform; for a brand "x" on a phone this gives
		// "xphone-Android". The other values are only logged.
		return vendor+type+"-"+platform;
	}
	
	@Override
	public String getStringConnectedType() {

        String type = "";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns the text "null" when no network is active. A mobile subtype outside the listed
        // 2G, 3G and LTE codes, or any other network type, returns the empty string.
        if (info == null) {
            type = "null";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                type = "2G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                type = "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                type = "4G";
            }
        }
        return type;
    }
	
	@Override
	public String getMac(){
		String strMac = "";
		try {
			WifiManager wifi = (WifiManager) getSystemService(
						Context.WIFI_SERVICE);
			// Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". If there is no
			// Wi-Fi manager, no connection info or an exception, it returns an empty string.
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if(info != null && !TextUtils.isEmpty(info.getMacAddress()))
				strMac = info.getMacAddress().replace(":", "");
		}catch (Exception e){
			e.printStackTrace();
		}
		return strMac;
	}
	public static boolean isTablet(Context context) {
		// True for the large and xlarge screen size classes, which sit at or above
		// SCREENLAYOUT_SIZE_LARGE under the mask.
		return (context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK)
		        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void getPersimmions() {
		// Below API 23 nothing is requested at runtime. Above it, location permissions are queued
		// whenever missing, while the others go through addPermission, which skips any permission
		// that is due a rationale.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				ArrayList<String> permissions = new ArrayList<String>();
				/*** 定位权限为必须权限，用户如果禁止，则每次进入都会申请 ***/
				// 定位精确位置
				if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
					permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
				}
				if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
					permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
				}
			/*
			 * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
			 */
			if(addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				// 读写权限
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
			if(addPermission(permissions, Manifest.permission.READ_PHONE_STATE)){
				// 读取电话状态权限
				permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
			}
			if(addPermission(permissions,  Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				//写sd卡
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
			if(addPermission(permissions,  Manifest.permission.RECORD_AUDIO)){
				//录音
				permissionInfo += "Manifest.permission.RECORD_AUDIO Deny \n";
			}

			// Sends a single request with code 127 for everything queued; nothing is sent when the
			// list is empty.
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			}
		}
	}

	/**
	 * Queues the permission only when it is missing and no rationale is due. Returns true only when
	 * it is missing and a rationale should be shown; it is then not requested.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(ArrayList<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表
			if (shouldShowRequestPermissionRationale(permission)){
				return true;}else{
				permissionsList.add(permission);
				return false;}

		}else{
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}


	/**
	 * Called on the main thread after release, stop and save, and only when the network check
	 * passes.
	 */
	protected abstract void onButtonUpDo();
	
	@Override
	protected abstract int getLayoutId();
	
	/**
	 * Runs on the recording thread each time a level is queued, so any view work it does must be
	 * posted to the main thread.
	 */
	protected abstract void getVolumeDo();//子类实现不同的操作
	
	/**
	 * Called by stopRecording, on the main thread after a button release but on a helper thread
	 * after onResume. The temp file is deleted right after it returns.
	 */
	protected abstract void saveFile();
}
