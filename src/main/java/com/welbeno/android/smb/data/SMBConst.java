/*
 * Holds the constants and mutable global state shared across the voiceprint client. These are
 * local speech-check and result codes, web service error and text-type codes, server and URL
 * settings, and the current session's user and connection values. Constant and Cache also hold
 * public non-final static fields, so their values are whatever was last assigned at runtime.
 * Initializing Constant calls into the Android Environment, so reading its non-constant fields
 * needs an Android runtime.
 */
package com.welbeno.android.smb.data;

import android.os.Environment;

import java.util.concurrent.atomic.AtomicLong;

public final class SMBConst {

	public static final boolean Interna_testing = true;

	/**
	 * Local failure codes are negative, from -1 to -13 with gaps at -9 and -11. SMB_SERVICE_ERROR
	 * alone is positive, so a sign test does not separate it from the success and rejection codes
	 * below.
	 */
	public static final int SMB_SPEECH_TOO_SHORT = -1;
	public static final int SMB_SPEECH_TOO_LOW = -2;
	public static final int SMB_SPEECH_TOO_LOUD = -3;
	public static final int SMB_SPEECH_TOO_NOISY = -4;

	public static final int SMB_FILE_OPEN_ERROR = -5;
	public static final int SMB_UNKNOWN_HOST = -6;
	public static final int SMB_IO_ERROR = -7;
	public static final int SMB_TIMEOUT = -8;
	public static final int SMB_SERVICE_ERROR = 3215;

	public static final int SMB_SPEECH_TOO_NOISY_AND_TOO_LOW = -12;
	public static final int SMB_SPEECH_TOO_NOISY_AND_TOO_LOUD = -13;
	public static final int SMB_SPEECH_LOW_ZERO_CROSSING = -10;

	public static final int SMB_MIXED_EXCEPTION = -100;
	public static final int SMB_UNKNOWN_EXCEPTION = -1000;

	public static final int SMB_SUCCESS = 1;

	/**
	 * These are sequential values, not bit flags: ORing SMB_REJECT_ASR (2) with SMB_REJECT_VPR (3)
	 * gives 3, so the combined rejection needs its own value, 4.
	 */
	public static final int SMB_REJECT_ASR = 2;
	public static final int SMB_REJECT_VPR = 3;
	public static final int SMB_REJECT_ASR_AND_VPR = 4;

	/**
	 * Negating one of these codes gives the QualityResult constant with the same number; for
	 * example, -203 becomes QUALITY_TOO_LOW (203). QualityResult describes 206 as an unknown error
	 * rather than an open failure, and -207 has no counterpart there.
	 */
	public static class VoiceCheckCode {

		public static final int SMB_VOICE_CHECK_QUALIFIED = -200; // 语音数据合格
		public static final int SMB_VOICE_CHECK_NO_DATA = -201; // 语音文件中无有效数据
		public static final int SMB_VOICE_CHECK_TOO_SHORT = -202; // 语音文件中有效数据过短
		public static final int SMB_VOICE_CHECK_TOO_LOW = -203; // 语音文件中有效数据音量过低
		public static final int SMB_VOICE_CHECK_TOO_LOUD = -204; // 语音文件中有效数据音量过高
		public static final int SMB_VOICE_CHECK_TOO_NOISY = -205; // 语音文件中有效数据噪音过大
		public static final int SMB_VOICE_CHECK_OPEN_ERROR = -206;// 调用fopen等函数失败
		public static final int SMB_VOICE_CHECK_PARAMETER_ERROR = -207; // 参数错误
		public static final int SMB_VOICE_CHECK_LOW_ZERO_CROSSING =  -208;// 过零率太低
		public static final int SMB_VOICE_CHECK_TRUNCATION = -209 ;//语音截幅
		public static final int SMB_VOICE_CHECK_NOISY_AND_LOW = -210;//噪音大，并且音量低
		public static final int SMB_VOICE_CHECK_NOISY_AND_LOUD = -211;// 噪音大，并且音量高
	}

	public static final class QualityResult {
		// 语音检测返回值
		public static final int QUALITY_VALID = 200; // 语音数据合格
		public static final int QUALITY_NO_DATA = 201; // 语音文件中无有效数据
		public static final int QUALITY_VOICE_NOT_ENOUGH = 202; // 语音文件中有效数据过短
		public static final int QUALITY_TOO_LOW = 203; // 语音文件中有效数据音量过低
		public static final int QUALITY_TOO_LOUD = 204; // 语音文件中有效数据音量过高
		public static final int QUALITY_NOISY = 205; // 语音文件中有效数据噪音过大
		public static final int QUALITY_EXCEPTION = 206;// 未知错误
		public static final int QUALITY_ZERO_CROSS_LOW = 208;// 过零率太低
		public static final int QUALITY_TRUNCATION = 209;//语音截幅
		public static final int QUALITY_NOISE_LOW = 210;//噪音大，并且音量低
		public static final int QUALITY_NOISY_LOUD = 211;// 噪音大，并且音量高
	}
	
	public final static class WebserviceErrorcode {
		public static final int Webservice_time_out = 404;

		// 0       失败
		// 5  用户已存在,重复注册
		// 6  声纹ID已存在,重复注册
		// 7  用户不存在
		// 8  密码错误
		// 9  参数为空
		public static final int CSI_ERROR = 0;
		public static final int CSI_USER_ALREADY_EXISTS = 5;
		public static final int CSI_VOICEPRINT_ID_ALREADY_EXISTS = 6;
		public static final int CSI_USER_NOT_EXISTS = 7;
		public static final int CSI_PASSWORD_ERROR = 8;
		public static final int CSI_PARAMETER_ERROR = 9;

		/**
		 * Each SMB_ code here has the same value as the like-named constant in
		 * EscapeError.WebServiceReturnCode, so it can be passed to EscapeError.Transformation.
		 * Only part of that set is repeated here; the voice-quality and group codes are left out.
		 */
		public static final int SMB_OK = 0;
		public static final int SMB_ERROR = -1;
		public static final int SMB_E_INVALID_PARAMETER = -65535;
		public static final int SMB_E_INVALID_TEXT_TYPE = -65534;
		public static final int SMB_E_INVALID_TEXT_SERAIL = -65533;
		public static final int SMB_E_INVALID_VOICEPRINT_ID = -65532;
		public static final int SMB_E_INVALID_VERIFICATION_ID = -65531;
		public static final int SMB_E_NETWORK_CONNECT_FAILED = -65526;
		public static final int SMB_E_NOTYET_INITIALIZED = -65527;
		public static final int SMB_E_REPEAT_TEXT = -65525;

		public static final int SMB_E_TRAINWAV_INCOMPELETE = -65522;
		public static final int SMB_E_ASR_BUSY = -65521;

		public static final int SMB_E_DEVICE_INFO_NOT_MATCH = -65514;
		public static final int SMB_E_VOICEPRINT_ID_IS_NOT_EXIST = -65513;
		public static final int SMB_E_WAV_TEXT_NOT_MATCH = -65523;
		public static final int SMB_E_VOICEPIRNT_ID_OUT_OF_TIME = -65530;
		public static final int SMB_E_VERIFICATION_ID_OUT_OF_TIME = -65529;
		public static final int SMB_E_VOICEPIRNT_NOT_EXISTED = -65528;

		/**
		 * In hexadecimal the training types are 0x1001 to 0x1003 and the verification types are
		 * 0x2001 and 0x2002, so the two families differ in the high byte.
		 */
		public static final int TEXT_TYPE_TRAINING_8_5 = 4097;
		public static final int TEXT_TYPR_TRAINING_6_12 = 4098;
		public static final int TEXT_TYPE_TRAINING_6_18 = 4099;
		public static final int TEXT_TYPE_VERIFICATION_8 = 8193;
		public static final int TEXT_TYPE_VERIFICATION_6 = 8194;

	}

	public final static class Constant {
		public static String VersionNum; // 版本号
		public static String newVersionNum; // 服务器版本号
		public static String localVersionNum; // 本地版本号
		public static String url; // 服务器版本下载地址
		public static final String SERVER_HOST = "203.0.113.31";
		public static final int SERVER_PORT = 30001;
		public static final String ERROR_LOG_UPLOAD_URL = "http://" + SERVER_HOST + "/VPRCommon/ErrorLogSMBServlet";
		public static final String LOAD_VERSION_URL = "http://10.0.2.149:8080/VPRCommon/ApkDownloadServlet";
		public static final String CACHE_ADDRESS_KEY = "SERVER_ADDRESS";
		public static final String CACHE_PORT_KEY = "SERVER_PORT";
		public static final String defaultServerAddress = "10.0.2.149";
		public static final Integer defaultServerPort = 30001;
		/**
		 * Evaluated once, when Constant is initialized, by asking Environment for the external
		 * storage path; being final, it then keeps that value for the life of the process.
		 */
		public static final String CONFIG_HOME = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/config.properties";
		public static final int TRAIN_ARR_LEN = 5;
		
		public static final String VERSION = "2.4.06";
		public static final String kPreferenceName = "SMB.STORAGE";
		public static String voiceprintgroupID = "";
		/**
		 * Starts at 40000 and can be changed at runtime; AtomicLong lets threads read and update
		 * the value atomically without a lock.
		 */
		public static AtomicLong TIMEOUT = new AtomicLong(40000);

		public static String targetNamespace = "http://tempuri.org/Simpler.xsd";
		public static String WEB_SERVICE_URL = "http://10.0.0.152:10002/";
		/**除声纹接口外所有接口用到命名空间,webService相应端口*/
		public static String WEB_SERVICE_URLT = "8080";
		public static String targetNamespaceT = "http://tempuri.org/csi.xsd";

	}

	/**
	 * Process-wide session state with defaults. Each field is a plain static, so values persist
	 * across screens until overwritten and are lost when the process ends.
	 */
	public final static class Cache {
		public static String currentCode = ""; // 正在进行的业务编码
		public static String identify = "";
		public static String uid = "";// 用户ID
		public static String vertifyStr = "";
		public static String mid = "";// 商户ID

		public static String userPSW = "";
		public static String userName = "";// 租户ID
		public static int confirmtime = 3;
		public static int workType = 0; // 工作类型

		public static String realName = "";

		public static String updateURL = "";
		public static String updateDES = "";

		/**
		 * Null until a value is assigned; unboxing it into an int while it is still null throws
		 * NullPointerException.
		 */
		public static Integer userSex = null;
		public static String merchantname = "";

		public static String clientId = "shengmibaoandroid111111111111111";
		public static String isHasModel = "";
		public static String serverAddress = Constant.defaultServerAddress;
		/**
		 * Unlike the address above, defaultServerPort is an Integer, not a compile-time constant.
		 * Initializing Cache therefore first initializes Constant, including its Environment
		 * lookup, and then unboxes the port into an int.
		 */
		public static int serverPort = Constant.defaultServerPort;
		public static boolean isServerCouldConnect = false;
		public static boolean isPhoneCalling = false; // 电话是否接通
		public static int projectID = 1;

        public static boolean isNewVersion = true;
        public static String uservoiceprintid = "";//用户唯一标识
        public static boolean isLogin = false;

		public static boolean isDeviceInfo = false;
        public static int devoiceInfo = 1;

		public static String isWriteLog = "";

    }

}
