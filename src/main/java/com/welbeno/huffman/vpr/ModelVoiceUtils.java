/*
 * Wraps two native methods and times and logs each call. One is a one-time init given a dictionary
 * directory and a log file. The other compresses 16-bit audio into a ModelTrain. Also converts
 * between little-endian byte arrays and short arrays.
 */
package com.welbeno.huffman.vpr;

import android.util.Log;

public class ModelVoiceUtils {
	private static final String TAG = ModelVoiceUtils.class.getName();
	public static boolean isInit = false;
	
	public static native int init(String templextdir, String logfile);
	public static native int compression(short[] raw, ModelTrain modelTrain);

	/**
	 * 初始化模型声纹压缩环境
	 * @param templextdir
	 *            压缩字典目录
	 */
	public static void CompressionInit(String templextdir) {
		Log.i(TAG, "开始调用CompressionInit方法!");
		long ts = System.currentTimeMillis();
		// Once isInit is true, native init is skipped and only the timing is logged. The log file
		// goes to JNI/com.welbeno.config/compressionlog.txt under external storage.
		if (!isInit) {
			int result = init(templextdir,
					Util.absolutePath("com.welbeno.config") + "/compressionlog.txt");
			Log.i(TAG, result + "");
		}
		// Set whatever code init returned, so a non-success code still stops init from being
		// called again.
		isInit = true;
		Log.i(TAG, "调用CompressionInit结束!" + "耗时:"
				+ (System.currentTimeMillis() - ts) + "ms");
	}

	/**
	 * 压缩模板音频
	 * @param raw
	 *            待压缩模板音频
	 * @return 压缩是否成功
	 */
	public static boolean startcompression(short[] raw, ModelTrain modelTrain) {
		Log.i(TAG, "开始调用compression方法!");
		long ts = System.currentTimeMillis();
		int result = compression(raw, modelTrain);
		Log.i(TAG, "调用compression结果:" + result);
		Log.w(TAG, "调用compression结束!" + "耗时:" + (System.currentTimeMillis() - ts) + "ms");
		// Only a native return of exactly 1 counts as success; any other code, including 0, gives
		// false.
		return result == 1;
	}
	public static short[] byteArray2ShortArray(byte[] datas) {
		short[] retVal = new short[datas.length / 2];

		// Little-endian: the even byte is the low half and the odd byte the high half, so bytes
		// 0x34,0x12 give 0x1234; an odd trailing byte is dropped by the length / 2.
		for (int i = 0; i < retVal.length; i++)
			retVal[i] = (short) ((datas[i * 2] & 0xff) | (datas[i * 2 + 1] & 0xff) << 8);

		return retVal;
	}
	public static byte[] shortArray2ByteArray(short[] datas) {
		byte[] retVal = new byte[datas.length * 2];
		for (int i = 0; i < datas.length; i++) {
			int temp = (int) datas[i];
			retVal[i * 2] = new Integer(temp & 0xff).byteValue();
			// The shift is arithmetic and keeps the sign, so -2 (0xFFFE) becomes 0xFE then 0xFF,
			// the inverse of byteArray2ShortArray.
			temp >>= 8;
			retVal[i * 2 + 1] = new Integer(temp & 0xff).byteValue();
		}
		return retVal;
	}
}
