/*
 * Holds the constants for a voiceprint training, verification and identification web service:
 * operation names, text-format codes and the numeric codes the service returns. Nothing here runs
 * logic; other code compares against these values, so changing one changes what matches. Three
 * string fields are non-final and can be reassigned at run time.
 */
package com.welbeno.android.smb.utils;

public class VoiceprintConfig {

	/**
	 * Train And Verify web service
	 */
	public static final class TrainVerifyService {
		/**
		 * NAMESPACE and SERVICEURL are not final, so code elsewhere can set them, and every read
		 * sees the value last assigned.
		 */
		public static String NAMESPACE = "";
		public static String SERVICEURL = "";
		/**
		 * Each METHOD_ value is an operation name of the service. The string value is what is
		 * used, so its exact spelling counts, not the constant's name.
		 */
		public static final String METHOD_VOICEPRINTID = "GetVoiceprintId";
		public static final String METHOD_TRAINVOICE = "UpLoadTrainingVoice";
		public static final String METHOD_REMOVEVOICEPRINT = "RemoveVoiceprint";
		public static final String METHOD_VERIFYVOICE = "UpLoadVerificationVoice"; //校验接口
		public static final String METHOD_VERIFY = "Verify"; //校验接口
		public static final String METHOD_UPLOADIDENTIFYVOICE = "UpLoadIdentificationVoice";
		public static final String METHOD_IDENTIFY = "Identify"; //识别接口
		public static final String METHOD_VERIFYID = "GetVerificationId"; //ID索引
		public static final String METHOD_GETIDENTIFICATIONID = "GetIdentificationId"; //Identification的ID
		public static final String METHOD_GETIDENTIFICATIONTEXT = "GetIdentificationText"; //Identification的Text
		public static final String METHOD_ISVOICEPRINTEXITED = "IsVoiceprintExisted";
		public static final String METHOD_GENERATEVOICEPRINTGROUP = "GenerateVoiceprintGroup";
		public static final String METHOD_SETVOICEPRINTGROUPID = "SetVoiceprintGroupId";
		public static final String METHOD_GETVOICEPRINTGROUPID = "GetVoiceprintGroupId";
		public static final String METHOD_GETVOICEPRINTGROUPINFO = "GetVoiceprintGroupInfo";
		public static final String METHOD_SETVOICEPRINTGROUPINFO = "SetVoiceprintGroupInfo";
		/**
		 * Mutable like NAMESPACE, so it holds whatever group id was last assigned for any code
		 * that reads it.
		 */
		public static String voiceprintgroupID = "";
		public static final String METHOD_TRAINTEXT = "GetTrainingText";
		public static final String METHOD_VERIFYTEXT = "GetVerificationText";
		public static final String METHOD_TRAINANDGROUP = "TrainAndGroup";
		public static final String METHOD_TRAIN = "Train";
	}

	/**
	 * 预留字段
	 */
	protected static final String REG_UUID = "";
	/**
	 * 预留字段
	 */
	protected static final String REG_TEXT = "";

	/**
	 * format of training/verifying text
	 */
	public static final class TextFormat{
		/**
		 * Training formats sit in the 0x1000 range and verification formats in 0x2000, so the high
		 * hex digit separates the two kinds. TEXT_TYPR_TRAINING_6_12 must be referenced with its
		 * spelling as it stands.
		 */
		public static final int TEXT_TYPE_TRAINING_8_5 = 0x1001;
		public static final int TEXT_TYPR_TRAINING_6_12  =0x1002;
		public static final int TEXT_TYPE_TRAINING_6_18 = 0x1003;
		public static final int TEXT_TYPE_VERIFICATION_8 = 0x2001;
		public static final int TEXT_TYPE_VERIFICATION_6 = 0x2002;
	}

	/**
	 * respond code from training service
	 */
	public static final class WebServiceReturnCode{
		/**
		 * SUCCESS is 1 and every other code here is 10000 or higher, so a result can be split by
		 * comparing it with SUCCESS; FAILED is the generic failure.
		 */
		public static final int FAILED = 10000;
		public static final int SUCCESS = 1;
		public static final int TEXTTYPE_INVALID = 10001;
		public static final int ID_INVALID = 10002;
		public static final int VOICEPRINTID_TIMEOUT = 10003;
		public static final int VOICEPRINTID_ILLEGAL = 10004;
		public static final int TRAINTEXT_ILLEGAL = 10005;
		public static final int TRAINING_TEXT_REPEAT= 10006; //repeat training text
		public static final int TRAINING_TEXTINDEX_MISMATCH = 10007;
		public static final int VOICE_UPLOAD_UNFINISH =10008;
		public static final int VOICEPRINTID_NOTEXIST=10009;
		public static final int REMOVE_VOICEPRINTID_FAILED = 10010; //删除声纹失败
		/**
		 * identify_ID_TIMEOUT (10011) and IDENTIFY_ID_ISTIME_OUT (11100) are separate codes, so a
		 * check for one does not catch the other.
		 */
		public static final int identify_ID_TIMEOUT = 10011;

		//验证接口
		public static final int VERTIFY_ID_INVALID = 11000;
		//识别接口
		public static final int IDENTIFY_ID_ISTIME_OUT = 11100;
		//验证请求超时
		public static final int REQUEST_TIME_OUT = 60000;
		//声纹组Id为空
		public static final int GROUP_ID_IS_NULL = 11101;

		//声纹组接口
		public static final int VOICEPRINTIDGROUP_NOTEXIT = 40001;
		/**
		 * The group codes run from 40001 to 40009, each a distinct value to test for separately.
		 */
		public static final int VOICEPRINTIDGROUP_ILLEGAL = 40002;
		public static final int IDENTIFICATIONID_ILLEGAL = 40003;
		public static final int IDENTIFICATIONID_INVALID = 40004;
		public static final int IS_DEVICE_NOTEXCIT = 40005;
		public static final int MODEL_IS_UPDATE = 40006;
		public static final int GROUP_MAX = 40007;
		public static final int groupID_IS_NOTEXCIT = 40009;

		//json
		public static final int JSONEXCEPTION = 70000;

		//30000开头为验证异常
		public static final int VERIFICATIONID_ILLEGAL = 30001;
		/**
		 * The verification codes run from 30001 to 30005, with SMB_E_IDENTIFICATION_IS_NOT_MATCH
		 * and MODEL_NOTEXIT sharing this range.
		 */
		public static final int VERIFICATIONID_INVALID = 30002;
		public static final int VERIFICATIONID_TIMEOUT = 30003;
		public static final int SMB_E_IDENTIFICATION_IS_NOT_MATCH = 30004;
		public static final int MODEL_NOTEXIT = 30005;
		
		//20000开头为声纹解算异常
		public static final int VOICE_TEXT_MISMATCH = 20001;
		/**
		 * VOLUME_TOO_LARGE, VOLUME_TOO_SMALL and VOLUME_NOISY_TOO_LARGE are distinct codes, so
		 * each volume problem can be reported separately.
		 */
		public static final int VOICE_VERIFY_SERVER_BUSY = 20002;
		public static final int VOLUME_TOO_LARGE = 20003;
		public static final int VOLUME_TOO_SMALL = 20004;
		public static final int VOLUME_NOISY_TOO_LARGE = 20005;
		public static final int PASSZERO_LOW = 20006;
		public static final int VOICE_SERVER_EXCEPTION = 20007;
		public static final int EFFECTIVE_VOICE_LACK = 20008;
	}

}
