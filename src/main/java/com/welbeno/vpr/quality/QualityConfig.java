package com.welbeno.vpr.quality;

import java.util.Properties;

/**
 * 语音质量检测的参数。应用没有附带参数文件，所以这里是空的，VADPreHandle 与 SpeechQuality 使用各自的默认值；
 * 需要调整时往 getConfigProperties() 返回的对象里放同名的键即可。
 */
public class QualityConfig {
	private static final Properties properties = new Properties();

	public static Properties getConfigProperties() {
		return properties;
	}
}
