package com.welbeno.voice;

/**
 * AudioFormat
 *
 */
public class VoiceFormat {
	
	/**音频格式：音频采样率:16KHz, 采样精度16Bit,单声道*/
	public static final int AUDIOFORMAT_16K16BIT_MONO = 1; //16K,16Bit,MONO

	/**音频格式：音频采样率:8KHz, 采样精度16Bit,单声道*/
	public static final int AUDIOFORMAT_8K16BIT_MONO = 2;
}
