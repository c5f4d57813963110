/*
 * Holds shared settings in one place: the recording format, state and text-type codes, SMB_ and
 * CSI_ result codes, and the user-facing Chinese messages. Four static methods use a switch to
 * turn a result code into one of those messages, and each returns null when the code is not
 * listed. Many message strings and flags are public static but not final, so any code may reassign
 * them at runtime, and every later lookup then sees the new value.
 */
package com.welbeno.android.smb.data;

import android.media.AudioFormat;
import android.os.Environment;

/**
 * 常量池
 * 
 */
public class Constants {
	
	/**
	 * Because this is not final, readers fetch its current value at runtime instead of having a
	 * compile-time constant inlined into their code, so a runtime change reaches every reader.
	 */
	public static boolean NO_WAV_HEAD=true;
	
	/**
	 * With mono and 16-bit PCM, this gives 16000 samples × 1 channel × 2 bytes = 32000 bytes of
	 * audio per second.
	 */
	public static final int RECORDER_SAMPLERATE=16000;
	public static final int RECORDER_CHANNELS=AudioFormat.CHANNEL_IN_MONO;
	public static final int RECORDER_AUDIO_ENCODING=AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * This matches the 16-bit PCM encoding above, so change the two together.
	 */
	public static final int RECORDER_BPP=16;

	/**
	 * The state codes run from 2 to 5, so they do not overlap the 0 and 1 of
	 * CHECKING_IS_VOICE_PRINT_EXISTED and REMOVING_VOICE_PRINT below.
	 */
	public static final int GETTING_TRAINING_TEXT=0x02;
	public static final int TRAINING=0x03;
	public static final int GETTING_VERIFY_TEXT=0x04; 
	public static final int VERIFYING=0x05;
	
	/**
	 * Training text types sit in the 0x1000 block and verification types in the 0x2000 block, so
	 * the leading hex digit tells the two families apart.
	 */
	public static final int TEXT_TYPE_TRAINING_8_5=0x1001;
	public static final int TEXT_TYPR_TRAINING_6_12=0x1002;
	public static final int TEXT_TYPE_TRAINING_6_18=0x1003;
	public static final int TEXT_TYPE_VERIFICATION_8=0x2001;
	public static final int TEXT_TYPE_VERIFICATION_6=0x2002;
	
	public static final int TRAININGTEXTGROUPSIZE=5;
	public static final String API_KEY="YOUR_API_KEY";
	public static final String API_SECRECT="YOUR_API_SECRET";

    public static final String FACE = "face";

    public static final int INVALID_SESSION_ID = 20012;
	
	/**
	 * In the SMB codes, 0 means success and -1 a general error, and the specific errors sit near
	 * -65535. The list is not in numeric order, so check for a clash before you add a value.
	 */
	public static final int SMB_ERROR=-1;
	public static final int SMB_OK=0;
	public static final int SMB_E_INVALID_PARAMETER=-65535;
	public static final int SMB_E_INVALID_TEXT_TYPE=-65534;
	public static final int SMB_E_INVALID_TEXT_SERAIL=-65533;
	public static final int SMB_E_INVALID_VOICEPRINT_ID=-65532;
	public static final int SMB_E_INVALID_VERIFICATION_ID=-65531;
	public static final int SMB_E_NETWORK_CONNECT_FAILED=-65526;
	public static final int SMB_E_VOICEPIRNT_NOT_EXISTED=-65528;
	public static final int SMB_E_VOICEPIRNT_ID_OUT_OF_TIME=-65530;
	public static final int SMB_E_VERIFICATION_ID_OUT_OF_TIME=-65529;
	public static final int SMB_E_WAV_TEXT_NOT_MATCH=-65523;
	public static final int SMB_E_NOTYET_INITIALIZED=-65527;
	public static final int SMB_E_TRAINWAV_INCOMPELETE=-65522;
	public static final int SMB_E_ASR_BUSY=-65521;
    public static final int SMB_E_REPEAT_TEXT=-65525;
	
	/**
	 * This has the same value as SMB_E_INVALID_VOICEPRINT_ID, so one switch can use only one of
	 * the two names, because duplicate case values do not compile.
	 */
	public static final int SMB_VOICEID_TIMEOUT=-65532;
	
	/**
	 * RESPONSE_SUCCESS and the CSI_ codes are numbered apart from the SMB_ codes.
	 * error_csi_identify reads CSI_ERROR, CSI_USER_NOT_EXISTS and CSI_PARAMETER_ERROR.
	 */
	public static final int RESPONSE_SUCCESS=1;
	public static  final int CSI_ERROR=0;
    public static  final int CSI_USER_ALREADY_EXISTS=5;
	public static  final int CSI_VOICEPRINT_ID_ALREADY_EXISTS=6;
    public static  final int CSI_USER_NOT_EXISTS=7;
    public static  final int CSI_PASSWORD_ERROR=8;
    public static  final int CSI_PARAMETER_ERROR=9;
    
    public static final int Webservice_time_out=0X194;
    public static final int CONNETCTIMEOUT=4005;

    public static final int SERVICE_ERROR=1007;
	
	public static String NET_WORK_ERROR="您的网络不给力，请稍后再试";
	public static String INIT_RECORDER_ERROR="初始化录音模块失败，请前往系统设置页面检查本应用所需的录音权限是否开启";
	/**
	 * TRAIN_ERROR_HEAD ends with a comma and TRAIN_ERROR_TAIL starts with one, so a reason placed
	 * between them reads as one sentence. The AUTH_ERROR_HEAD/TAIL pair has the same shape.
	 */
	public static  String TRAIN_ERROR_HEAD="本条语音录制失败，";
	public static  String TRAIN_ERROR_TAIL="，请重试";
	public static  String TRAIN_ERROR_WRONG_NUMBER="本条语音录制失败，录制的语音与屏幕显示数字不符，请您正确读出屏幕显示数字";
	public static  String TRAIN_ERROR_NOISE="本条语音录制失败，环境噪音太大，请重试";
	public static  String TRAIN_ERROR_VOLUME_LOW="本条语音录制失败，您的音量太小，请重试";
	public static  String TRAIN_ERROR_VOLUME_HIGH="本条语音录制失败，您的音量太大，请重试";
	public static  String TRAIN_ERROR_NETWORK="本条语音录制失败，网络中断，请您检查网络后重试";
	public static  String TRAIN_ERROR_TRAINING="您的声纹正在更新，请稍后再试";
	public static  String TRAIN_ERROR_WRONG_ID="声纹信息有误，请重试";
	public static  String TRAIN_VOICEPRINT_TIMEOUT="声纹预留超时，请重新进行操作";
    public static  String SSIONID_TIMEOUT="会话超时，请重新进行操作！";
    public static  String CONNECTSIMPLERERROR="连接超时！请检查您的网络。";

    public static int STOP_RECORDING_WAIT_TIME=200;
	
	public static String AUTH_ERROR_HEAD="验证失败，";
	public static String AUTH_ERROR_TAIL="，请重试";
	public static String AUTH_ERROR_WRONG_NUMBER="验证失败，请您正确读出屏幕显示数字";
	public static String AUTH_ERROR_SERVER_ERROR="验证失败，暂时未能处理您的请求，请重试";
	public static String AUTH_ERROR_WRONG_VOICE="验证失败，您的声音不匹配，请重试";
	public static String AUTH_ERROR_VOLUME_LOW="验证失败，您的音量太小，请重试";
	public static String AUTH_ERROR_VOLUME_HIGH="验证失败，您的音量太大，请重试";
	public static String AUTH_ERROR_NOISE="验证失败，环境噪音太大，请重试";
	public static String AUTH_ERROR_NETWORK="验证失败，网络中断，请您检查网络后重试";
	public static String AUTH_VERIFICATION_ID_TIMEOUT="声纹验证超时，请重新进行操作";
	public static String AUTH_ERROR_WRONG_MESSAGE = "验证信息有误，请重试";
	public static String AUTH_ERROR_WRONG_OPERATION = "验证操作超时，请重试";
    public static String TRAIN_SUCCESS = "成功建立用户声纹模型，登录时将进行声纹验证";
    public static String SMB_OPEN_SUCCESS="您的声纹验证已生效，登录时将进行验证";

    public static int TIME_OUT=20000;

	public static final int REMOVING_VOICE_PRINT=1;
	public static final int CHECKING_IS_VOICE_PRINT_EXISTED=0;

    public static final int THRESHOLD=75;


	//ERROR CODE FOR  CSI VALIDATION
    public static final int RESPONSE_SINGLE_TRAIN_SUCCESS = 118;//单场景训练成功（独指需要声纹）
    public static final int RESPONSE_ALREADY_SUCCESS=107;//已经有声纹,再注册报这个信息
    public static final int RESPONSE_ALREADY_SINGLE_TRAIN =117;

	public static String FLAG_NO_RECOREDING_PERMISSION="no recording permission";
    /**
     * This is evaluated once, during class initialization. The first use of a non-constant static
     * field or of any static method here triggers that initialization, but reading an inlined
     * final constant does not.
     */
    public static String filepath= Environment.getExternalStorageDirectory().getPath();

    public static boolean isTest = true;
    public static String is_test = "is_test";
    public static boolean vertify_type = true;

	public static String IDENTIFT_ERROR="您的声音没有被注册！";//没有声纹
	public static String IDENTIFY_Parameter_ERROR="辨认参数错误，声纹ID为空！";
	public static String IDENTIFY_USERNAME_not_exist="请链接正确的csi服务端!!!";//用户名不存在
	public static String IDENTIFY_failure="服务端异常！";
	public static String IDENTIFY_Unknown_error="未知错误！";
    public static String IDENTIFY_ID_Invalid="辨认ID无效";
    public static String IDENTIFY_ID_TIMEOUT="辨认超时!";

    public static final int ANMINTIME=1200;

    /**
     * Maps a training code to a message. 20014 gives the wrong-number text, 20007, 2006 and 2008
     * all fall through to the low-volume text, and 20009 gives the noise text. Any other code, for
     * example 20012, leaves errorString null, so callers need their own fallback.
     */
    public static String errorTrans_train(int error) {
		String errorString = null;
		switch (error) {
			case 20014:
                errorString = TRAIN_ERROR_WRONG_NUMBER;//请您正确读出屏幕显示数字
                break;
			case 20007:
			case 2006:
			case 2008:
                errorString = TRAIN_ERROR_VOLUME_LOW;//音量太小
                break;
			case 20009:
                errorString = TRAIN_ERROR_NOISE;//噪音太大
                break;
			default:
				break;
		}
		return errorString;
	}
	/**
	 * Maps a verification code to a message, with SMB_ constants, small positive codes and
	 * EscapeError.WebServiceReturnCode constants in one switch. For example, 302 and 303 fall
	 * through to the wrong-voice text, -1 reaches the server-error text through SMB_ERROR, and an
	 * unlisted code such as 500 returns null.
	 */
	public static String errorTrans_auth(int error) {
	    String errorString = null;
	    switch (error){
            case Constants.SMB_E_WAV_TEXT_NOT_MATCH:
            case 301:
                errorString = Constants.AUTH_ERROR_WRONG_NUMBER;//请您正确读出屏幕显示数字
                break;
            case Constants.SMB_E_ASR_BUSY:
            case 304:
            case Constants.SMB_ERROR:
                errorString = Constants.AUTH_ERROR_SERVER_ERROR;
                break;
            case -65511:
            case 302:
            case 303:
                errorString = Constants.AUTH_ERROR_WRONG_VOICE;
                break;
            case 203:
            // Every label must be a compile-time constant and all labels must differ, so an
            // EscapeError value equal to 203 or to any other label here would stop the class from
            // compiling.
            case EscapeError.WebServiceReturnCode.SMB_E_VOICE_VOLUME_TOO_LOW:
                errorString = Constants.AUTH_ERROR_VOLUME_LOW;//音量太小
                break;
            // Because this equals SMB_E_INVALID_VOICEPRINT_ID at -65532, an invalid-voiceprint-ID
            // code also lands here and gets the wrong-message text.
            case Constants.SMB_VOICEID_TIMEOUT:
                errorString = Constants.AUTH_ERROR_WRONG_MESSAGE;//验证信息有误请重试
                break;
            case Constants.SMB_E_VERIFICATION_ID_OUT_OF_TIME:
                errorString = Constants.AUTH_VERIFICATION_ID_TIMEOUT;//验证超时请重新进行操作
                break;
            case Constants.SMB_E_VOICEPIRNT_ID_OUT_OF_TIME:
                errorString = Constants.AUTH_ERROR_WRONG_OPERATION;//验证操作超时请重试
                break;
            case EscapeError.WebServiceReturnCode.SMB_E_VOICE_NOISE_TOO_MUCH://噪音太大
                errorString = Constants.AUTH_ERROR_NOISE;
                break;
            case EscapeError.WebServiceReturnCode.SMB_E_VOICE_VOLUME_TOO_HIGH:
                errorString = Constants.AUTH_ERROR_VOLUME_HIGH;//音量太大
                break;
            default:
                break;
        }
        return errorString;
	}

	/**
	 * This also returns null for unlisted codes.
	 */
	public static String ERROR_IDENTIFY(int error) {
		// Besides the EscapeError labels, only SMB_E_WAV_TEXT_NOT_MATCH and SMB_ERROR are handled,
		// so the small positive codes that errorTrans_auth accepts, such as 301 or 302, get null
		// here.
		String errorString = null;
		switch (error) {
			case EscapeError.WebServiceReturnCode.SMB_E_INVALID_IDENTIFY_ID:
				errorString = IDENTIFY_ID_Invalid;//ID无效
				break;
			case EscapeError.WebServiceReturnCode.SMB_E_IDENTIFICATION_ID_OUT_OF_TIME:
				errorString = IDENTIFY_ID_TIMEOUT;//超时
				break;
			case EscapeError.WebServiceReturnCode.SMB_E_IDENTIFICATION_IS_NOT_MATCH:
				errorString = IDENTIFT_ERROR;//识别为空
				break;
            case SMB_E_WAV_TEXT_NOT_MATCH:
                errorString =AUTH_ERROR_WRONG_NUMBER; //请您正确读出屏幕显示数字
                break;
            case SMB_ERROR:
                errorString =AUTH_ERROR_SERVER_ERROR;//服务端错误
                break;
            case EscapeError.WebServiceReturnCode.SMB_E_VOICE_VOLUME_TOO_LOW:
                errorString =AUTH_ERROR_VOLUME_LOW;//音量太小
                break;
            case EscapeError.WebServiceReturnCode.SMB_E_VOICE_VOLUME_TOO_HIGH:
                errorString =AUTH_ERROR_VOLUME_HIGH;//音量太大
                break;
            case EscapeError.WebServiceReturnCode.SMB_E_VOICE_NOISE_TOO_MUCH:
                errorString =AUTH_ERROR_NOISE;//噪音太大
                break;
            default:
                break;
		}
		return errorString;
	}

	/**
	 * 9 gives the empty-ID parameter text, 7 the user-not-found text and 0 the server-failure
	 * text. CSI codes 5, 6 and 8, and every other value, return null.
	 */
	public static String error_csi_identify(int ERROR_CODE) {
		String errorString = null;
		switch (ERROR_CODE) {
			case Constants.CSI_PARAMETER_ERROR:
				errorString = IDENTIFY_Parameter_ERROR;
				break;
			case Constants.CSI_USER_NOT_EXISTS:
				errorString = IDENTIFY_USERNAME_not_exist;
				break;
			case Constants.CSI_ERROR:
				errorString = IDENTIFY_failure;
				break;
			default:
				break;
		}
		return errorString;
	}
}
