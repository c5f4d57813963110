/*
 * Turns an error code from voiceprint training or verification into the text shown to the user.
 * Constants.errorTrans_train is asked first, and its wrong-number, low-volume and noise texts are
 * passed through. Otherwise a switch sorts codes into groups. Server, local-library and
 * quality-check codes map to this class's text constants. Network and parse errors map to shared
 * messages in Constants. Codes in a fixed EscapeError range go to EscapeError.Transformation. Any
 * other code gets a generic retry message that includes the number.
 */
package com.welbeno.android.smb.utils;

import com.welbeno.android.smb.data.Constants;
import com.welbeno.android.smb.data.EscapeError;
import com.welbeno.smb.android.constant.SMBConstant;
import com.welbeno.vpr.quality.QualityResult;

/**
 * 把声纹预留/报到回调 onFailure 的错误码转成提示文字。返回的总是下面的常量之一或一段说明文字，从不为 null，
 * 调用处用 equals 比较常量来决定：语音问题（重录）、超时（退出）、其他（重试）。
 */
public class ErrorEscape {
	/** 语音检测出现异常（质量检测未能完成） */
	public static final String CONFIGERROR = "本条语音录制失败，语音检测异常，请重试";
	/**
	 * Each alias is the same String as its Constants field, so callers can compare the result with
	 * either class's constant.
	 */
	public static final String TRAIN_ERROR_NOISE = Constants.TRAIN_ERROR_NOISE;
	public static final String TRAIN_ERROR_VOLUME_LOW = Constants.TRAIN_ERROR_VOLUME_LOW;
	public static final String TRAIN_ERROR_VOLUME_HIGH = Constants.TRAIN_ERROR_VOLUME_HIGH;
	public static final String TRAIN_ERROR_WRONG_NUMBER = Constants.TRAIN_ERROR_WRONG_NUMBER;
	public static final String TRAIN_VOICEPRINT_TIMEOUT = Constants.TRAIN_VOICEPRINT_TIMEOUT;

	public static String errorTrans_train(int error) {
		// 服务端的声纹错误码（20014 数字不符、20007/2006/2008 音量小、20009 噪音大）
		String text = Constants.errorTrans_train(error);
		// Runs before the switch so that Constants' own mapping wins for these three texts; any
		// other result goes on to the switch.
		if (Constants.TRAIN_ERROR_WRONG_NUMBER.equals(text)) {
			return TRAIN_ERROR_WRONG_NUMBER;
		} else if (Constants.TRAIN_ERROR_VOLUME_LOW.equals(text)) {
			return TRAIN_ERROR_VOLUME_LOW;
		} else if (Constants.TRAIN_ERROR_NOISE.equals(text)) {
			return TRAIN_ERROR_NOISE;
		}
		// Case labels must be compile-time int constants with distinct values, so each code listed
		// here belongs to exactly one group.
		switch (error) {
		// 语音与文本不符
		case VoiceprintConfig.WebServiceReturnCode.VOICE_TEXT_MISMATCH:
		case Constants.SMB_E_WAV_TEXT_NOT_MATCH:
			return TRAIN_ERROR_WRONG_NUMBER;
		// 音量太小、有效语音不足、过零率低
		case VoiceprintConfig.WebServiceReturnCode.VOLUME_TOO_SMALL:
		case VoiceprintConfig.WebServiceReturnCode.PASSZERO_LOW:
		case VoiceprintConfig.WebServiceReturnCode.EFFECTIVE_VOICE_LACK:
		case EscapeError.WebServiceReturnCode.SMB_E_VOICE_VOLUME_TOO_LOW:
		case EscapeError.WebServiceReturnCode.SMB_E_VOICE_TOO_SHORT:
		case EscapeError.WebServiceReturnCode.SMB_E_VOICE_ZEROCROSS_TOO_LESS:
		case QualityResult.QUALITY_NO_DATA:
		case QualityResult.QUALITY_TOO_LOW:
		case QualityResult.QUALITY_ZERO_CROSS_LOW:
			return TRAIN_ERROR_VOLUME_LOW;
		// 音量太大、截幅
		case VoiceprintConfig.WebServiceReturnCode.VOLUME_TOO_LARGE:
		case EscapeError.WebServiceReturnCode.SMB_E_VOICE_VOLUME_TOO_HIGH:
		case QualityResult.QUALITY_TOO_LOUD:
		case QualityResult.QUALITY_TRUNCATION:
			return TRAIN_ERROR_VOLUME_HIGH;
		// 噪音太大
		case VoiceprintConfig.WebServiceReturnCode.VOLUME_NOISY_TOO_LARGE:
		case EscapeError.WebServiceReturnCode.SMB_E_VOICE_NOISE_TOO_MUCH:
		case QualityResult.QUALITY_NOISY:
			return TRAIN_ERROR_NOISE;
		// The quality check itself failed rather than finding a voice problem, so the result is
		// the retry text instead of a recording hint.
		case QualityResult.QUALITY_EXCEPTION:
			return CONFIGERROR;
		// 会话、声纹 ID、验证 ID 过期
		case Constants.INVALID_SESSION_ID:
		case VoiceprintConfig.WebServiceReturnCode.VOICEPRINTID_TIMEOUT:
		case VoiceprintConfig.WebServiceReturnCode.VERIFICATIONID_TIMEOUT:
		case VoiceprintConfig.WebServiceReturnCode.REQUEST_TIME_OUT:
		case Constants.SMB_E_VOICEPIRNT_ID_OUT_OF_TIME:
		case Constants.SMB_E_VERIFICATION_ID_OUT_OF_TIME:
			return TRAIN_VOICEPRINT_TIMEOUT;
		// 网络与解析错误
		case SMBConstant.ErrorConstant.UnsupportedEncodingException:
		case SMBConstant.ErrorConstant.MalformedURLException:
		case SMBConstant.ErrorConstant.IOException:
		case SMBConstant.ErrorConstant.ProtocolException:
		case SMBConstant.ErrorConstant.ConnectTimeoutException:
		case SMBConstant.ErrorConstant.URLERROR:
			return Constants.NET_WORK_ERROR;
		case SMBConstant.ErrorConstant.JSONException:
		case SMBConstant.ErrorConstant.JSONSYNTAXEXCEPTION:
			return Constants.AUTH_ERROR_SERVER_ERROR;
		default:
			break;
		}
		// 本地声纹库的错误码（-65535 起）
		if (error <= EscapeError.WebServiceReturnCode.SMB_E_IDENTIFICATION_IS_NOT_MATCH
				&& error >= EscapeError.WebServiceReturnCode.SMB_E_INVALID_PARAMETER) {
			// Only codes between the two EscapeError bounds, both included, reach Transformation;
			// codes outside that range get the generic message.
			return EscapeError.Transformation(error);
		}
		// For example, an unmatched code 12345 becomes the retry text ending in "(12345)".
		return "声纹服务暂时未能处理您的请求(" + error + ")，请重试";
	}
}
