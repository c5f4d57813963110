/*
 * Holds the integer status codes for a speech-quality result: 200 for valid speech, 206 for an
 * exception, and the other codes from 201 to 209 for each kind of failure.
 */
package com.welbeno.vpr.quality;

public abstract class QualityResult 
{
	public static final int QUALITY_VALID = 200; //有效语音

	public static final int QUALITY_NO_DATA = 201; //无数据
	public static final int QUALITY_TOO_LOW = 203; //音量过低
	public static final int QUALITY_TOO_LOUD = 204; //音量过高
	public static final int QUALITY_NOISY = 205; //噪声大
	public static final int QUALITY_ZERO_CROSS_LOW = 208; //过零率低
	public static final int QUALITY_TRUNCATION = 209; //截幅失真
	
	public static final int QUALITY_EXCEPTION = 206; //异常
}
