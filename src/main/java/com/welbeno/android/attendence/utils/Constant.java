/*
 * Groups the app's fixed networking values into nested holder classes: numeric error codes,
 * request parameter names with a few default parameter values, server endpoint paths, and host,
 * port and timeout settings. None of it runs logic; callers read the static fields directly.
 */
package com.welbeno.android.attendence.utils;

public class Constant {
	/**
	 * Compile-time int constants, so their values are copied into any class that reads them, and
	 * changing one needs those classes recompiled.
	 */
	public static final class HttpErrorCode {
		public static final int NoRecord = 201;
		public static final int ServerError = 202;
		public static final int JSONSYNTAXEXCEPTION = 203;
	}
	
	/**
	 * Most String fields hold the literal name of a request parameter, but DEVICE, recordCountNum,
	 * TRAIN_TYPE and HUFFMANCODE hold values to send, and the later fields hold endpoint paths.
	 * None are final, so any code can reassign them at runtime and every later reader sees the new
	 * value.
	 */
	public static final class HttpInterfaceParmter {
		public static String companyId = "companyId";
		public static String recordCount = "recordCount";
		public static String mac = "mac";
		public static String device = "device";
		public static String username = "username";
		public static String password = "password";
		public static String roleType = "roleType";
		public static String text_type = "text_type";
		public static String trainSessionId = "trainSessionId";
		public static String modTextIndex = "modTextIndex";
		public static String isOpenHuffman = "isOpenHuffman";
		/**
		 * The key sent is capitalized, unlike the field name.
		 */
		public static String voicedata = "VoiceData";
		public static String voiceprintId = "voiceprintId";
		public static String DEVICE = "android";
		public static int recordCountNum = 20;
		public static String TRAIN_TYPE = "TEXT_TYPE_TRAINING_8_5";
		public static int HUFFMANCODE = 0;
		
		/**
		 * Paths are relative, grouped under the prefixes train/, verify/, manage/ and
		 * manageVersion/, and carry no host or leading slash.
		 */
		public static String trainLoginAndCheckModel = "train/trainLoginAndCheckModel";
		public static String trainLogin 			 = "train/trainLogin";
		public static String checkModel 			 = "train/checkModel";			// 1. 训练前.检查模型.
		public static String getTrainText			 = "train/getTrainText";		// 2. 获取训练文本.
		public static String uploadTrainVoice		 = "train/uploadTrainVoice";	// 3. 上传训练语音.
		public static String doTrain				 = "train/doTrain";				// 4. 训练.
		public static String getVerifyText 			 = "verify/getVerifyText";		// 5. 获取验证文本.
		public static String doVerify 				 = "verify/doVerify";			// 6. 验证.
		public static String getCompanyInfo			 = "manage/getCompanyInfo";		// 7. 获取公司信息.
		public static String getServerTime			 = "manage/getServerTime";		// 8. 获取服务器时间.
		public static String addEmp					 = "manage/addEmp";
		public static String getPunceRecord			 = "manage/loadPunchRecord";	// 10.获取打卡记录.
		public static String checkConnect			 = "manage/checkConnect";		// 11.检查连接.
		
		public static String checkVersion			 = "manageVersion/checkVersion";// 14. 检测新版本
		public static String downVersion			 = "manageVersion/downVersion";	// 15. 获取新版本
	}
	
	/**
	 * Ports are kept as Strings, not ints, and like the parameter fields these are mutable
	 * statics.
	 */
	public static final class HttpCode {
		public static String DEFAULTPORT 	   = "82";
		public static String DEFAULTHTTP 	   = "userinfo.attendance.example";
		public static String RecordPORT 	   = "10060";
		public static String RecordHTTP 	   = "voicerecord.attendance.example";
		public static String CHECKPORT  	   = "82";
		public static String CHECKHTTP  	   = "versioning.attendance.example";
		
		public static String INITSMB_PORT  	   = "2345";
		public static String INITSMB_IP  	   = "203.0.113.35";
		
		public static String INITJOIN_URL	   = "http://192.168.0.238:7070";
		public static String INITJOIN_URL_TEST = "http://203.0.113.35:9994";	// 连外网
		
		/**
		 * The only final field in HttpCode, so unlike its neighbours it is a compile-time constant
		 * and cannot be reassigned.
		 */
		public static final int Timeout 	   = 10000;
	}
}
