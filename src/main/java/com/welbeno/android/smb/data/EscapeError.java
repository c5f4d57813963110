/*
 * Converts an integer return code from the voiceprint web service into a Chinese message for
 * display. Transformation switches on the codes of the nested WebServiceReturnCode class, which
 * the static import lets the cases name without qualification. A value with no case falls through
 * to a generic message that embeds the number. The text is written to a shared static field before
 * it is returned, so the method is synchronized to keep concurrent callers from reading each
 * other's message.
 */
package com.welbeno.android.smb.data;

import static com.welbeno.android.smb.data.EscapeError.WebServiceReturnCode.*;

public class EscapeError {
	/**
	 * Shared by all callers and holds only the text of the latest call; it is read back inside the
	 * same synchronized call that wrote it.
	 */
	private static String mErrorText = "";

	/**
	 * Every branch assigns mErrorText, so the result is never a previous call's text. Of the 32
	 * defined codes, only SMB_E_INVALID_TEXT_SERAIL (-65533) and SMB_E_NOTYET_INITIALIZED (-65527)
	 * have no case and reach the default branch.
	 */
	public static synchronized String Transformation(int err) {
		switch (err) {
		case SMB_OK:
			mErrorText = "成功";
			break;
		case SMB_ERROR:
			mErrorText = "服务端异常！";
			break;
		case SMB_E_INVALID_PARAMETER:
			mErrorText = "声纹信息有误，请重试";
			break;
		case SMB_E_INVALID_TEXT_TYPE:
			mErrorText = "文本类型无效";
			break;
		case SMB_E_INVALID_VOICEPRINT_ID:
			mErrorText = "声纹ID无效";
			break;
		case SMB_E_INVALID_VERIFICATION_ID:
			mErrorText = "验证ID无效";
			break;
		case SMB_E_VOICEPIRNT_ID_OUT_OF_TIME:
			mErrorText = "声纹预留超时，请重新进行操作";
			break;
		case SMB_E_VERIFICATION_ID_OUT_OF_TIME:
			mErrorText = "声纹验证超时，请重新进行操作";
			break;
		case SMB_E_VOICEPIRNT_NOT_EXISTED:
			mErrorText = "声纹ID不存在";
			break;
		case SMB_E_NETWORK_CONNECT_FAILED:
			mErrorText = "网络连接失败！";
			break;
		case SMB_E_REPEAT_TEXT:
			mErrorText = "录音文本重复";
			break;
		case SMB_E_INVALID_TEXT:
			mErrorText = "录音文本无效";
			break;
		case SMB_E_WAV_TEXT_NOT_MATCH:
			mErrorText = "请您正确读出屏幕显示数字";
			break;
		case SMB_E_TRAINWAV_INCOMPELETE:
			mErrorText = "语音未完全上传";
			break;
		case SMB_E_ASR_BUSY:
			mErrorText = "语音识别服务繁忙";
			break;
		case SMB_E_SET_DEVICE_INFO_ERROR:
			mErrorText = "设备信息错误！";
			break;
		case SMB_E_VOICE_TOO_SHORT:
			mErrorText = "本条语音录制失败，您录制的语音太短，请重试";
			break;
		case SMB_E_VOICE_VOLUME_TOO_LOW:
			mErrorText = "本条语音录制失败，您的音量太小，请重试";
			break;
		case SMB_E_VOICE_VOLUME_TOO_HIGH:
			mErrorText = "本条语音录制失败，您的音量太大，请重试";
			break;
		case SMB_E_VOICE_NOISE_TOO_MUCH:
			mErrorText = "本条语音录制失败，环境噪音太大，请重试";
			break;
		case SMB_E_VOICE_ZEROCROSS_TOO_LESS:
			mErrorText = "本条语音录制失败，过零率太低，请重试";
			break;
		case SMB_E_DEVICE_INFO_NOT_MATCH:
			mErrorText = "设备信息不匹配！";
			break;
		case SMB_E_INVALID_GROUP_ID:
			mErrorText = "无效的声纹组ID";
			break;
		case SMB_E_IDENTIFICATION_ID_OUT_OF_TIME:
			mErrorText = "声纹辨认超时，请重新进行操作";
			break;
		case SMB_E_VOICEPIRNT_ID_BEING_UPDATED:
			mErrorText = "您的声纹正在更新，请稍后再试";
			break;
		// This code and SMB_E_VOICEPIRNT_NOT_EXISTED (-65528) produce the same text, so a caller
		// holding only the message cannot tell them apart.
		case SMB_E_VOICEPRINT_ID_IS_NOT_EXIST:
			mErrorText = "声纹ID不存在";
			break;
		case SMB_E_INVALID_IDENTIFY_ID:
			mErrorText = "辨认ID 无效";
			break;
		case SMB_E_IDENTIFICATION_IS_NOT_MATCH:
			mErrorText = "辨认无匹配！！";
			break;
		case SMB_E_GROUP_ID_NOT_EXISTED:
			mErrorText = "声纹组ID不存在";
			break;
		case SMB_E_GROUP_IS_FULL:
			mErrorText = "该声纹组ID内成员已达到最大值";
			break;
		default:
			// err is rendered in decimal with no separator before the trailing words, so -65533
			// gives "未知错误：-65533请联系开发人员".
			mErrorText = "未知错误：" + err + "请联系开发人员";
			break;
		}
		return mErrorText;
	}

	/**
	 * Switch labels must be compile-time constants, which these literal-initialized static finals
	 * are, and their values must stay distinct because two cases with equal values would not
	 * compile. Apart from 0 and -1, the codes run one apart from -65535 up to -65506.
	 */
	static public final class WebServiceReturnCode {
		public static final int SMB_OK = 0;
		public static final int SMB_ERROR = -1;
		public static final int SMB_E_INVALID_PARAMETER = -65535;
		public static final int SMB_E_INVALID_TEXT_TYPE = -65534;
		public static final int SMB_E_INVALID_TEXT_SERAIL = -65533;
		public static final int SMB_E_INVALID_VOICEPRINT_ID = -65532;
		public static final int SMB_E_INVALID_VERIFICATION_ID = -65531;
		public static final int SMB_E_VOICEPIRNT_ID_OUT_OF_TIME = -65530;
		public static final int SMB_E_VERIFICATION_ID_OUT_OF_TIME = -65529;
		public static final int SMB_E_VOICEPIRNT_NOT_EXISTED = -65528;
		public static final int SMB_E_NOTYET_INITIALIZED = -65527;
		public static final int SMB_E_NETWORK_CONNECT_FAILED = -65526;
		public static final int SMB_E_REPEAT_TEXT = -65525;
		public static final int SMB_E_INVALID_TEXT = -65524;
		public static final int SMB_E_WAV_TEXT_NOT_MATCH = -65523;
		public static final int SMB_E_TRAINWAV_INCOMPELETE = -65522;
		public static final int SMB_E_ASR_BUSY = -65521;
		public static final int SMB_E_SET_DEVICE_INFO_ERROR = -65520;
		public static final int SMB_E_VOICE_TOO_SHORT = -65519;
		public static final int SMB_E_VOICE_VOLUME_TOO_HIGH = -65518;
		public static final int SMB_E_VOICE_VOLUME_TOO_LOW = -65517;
		public static final int SMB_E_VOICE_NOISE_TOO_MUCH = -65516;
		public static final int SMB_E_VOICE_ZEROCROSS_TOO_LESS = -65515;
		public static final int SMB_E_DEVICE_INFO_NOT_MATCH = -65514;
		public static final int SMB_E_VOICEPRINT_ID_IS_NOT_EXIST = -65513;
		public static final int SMB_E_VOICEPIRNT_ID_BEING_UPDATED = -65512;
		public static final int SMB_E_INVALID_IDENTIFY_ID = -65511;
		public static final int SMB_E_IDENTIFICATION_ID_OUT_OF_TIME = -65510;
		public static final int SMB_E_GROUP_ID_NOT_EXISTED = -65509;
		public static final int SMB_E_INVALID_GROUP_ID = -65508;// 无效的声纹组ID
		public static final int SMB_E_GROUP_IS_FULL = -65507;// 声纹组ID内成员已达到最大值
		public static final int SMB_E_IDENTIFICATION_IS_NOT_MATCH = -65506;// 辨认无匹配
	}

}
