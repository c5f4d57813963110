package com.welbeno.smb.android.api;

/**
 * <Code>SMBAPIConstant</Code> <li>此类用于API指定常量</li>
 */
public final class SMBAPIConstant {

	/**
	 * 文本类型 8_5(注册时)
	 */
	public static final int TEXT_TYPE_TRAINING_8_5 = 4097;
	/**
	 * 文本类型 6_12(注册时)
	 */
	public static final int TEXT_TYPE_TRAINING_6_12 = 4098;

	/**
	 * 文本类型 6_18(注册时)
	 */
	public static final int TEXT_TYPE_TRAINING_6_18 = 4099;

	/**
	 * 文本类型 8_5(验证时)
	 */
	public static final int TEXT_TYPE_VERIFY_8_5 = 8193;
}
