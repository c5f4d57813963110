/*
 * Finds speech in 16-bit PCM samples by frame energy. Both entry points shift the samples to zero
 * mean, cut them into overlapping frames, take each frame's mean absolute amplitude, smooth those
 * values over a window of frames, and compare them with a fraction of the mean energy of the
 * frames above the noise floor. checkVoiceQuality returns each run of frames above that threshold
 * as a sample range. removeMuteVoice keeps one padded span from the first to the last such frame.
 * All tuning values are static, read once when the class loads, and shared by both paths.
 */
package com.welbeno.vpr.quality;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.welbeno.vpr.quality.VADUtils.WaveSeg;

/**
 * 基于语音能量的VAD端点检测实现.
 */
abstract class VADPreHandle {

	// 配置文件属性
	private static double noiseEnergy = 200; // 噪声能量下限
	private static double threshold = 0.3; // 门限阈值系数
	private static int minVoiceLen = 100; // 保留音频的最小持续时间(ms)
	private static int FRAME_SIZE = 16; // 帧长(ms)
	private static int FRAME_SHIFT = 12; // 帧偏移(ms)
	private static int WINDOW_SIZE = 16; // 平滑窗口大小(帧)
	private static int SAMPLE_RATE = 16000; // 采样率(Hz)
	static int NOISE_EXTENT = 80; // 语音前后保留的静音长度(ms)

	static {
		// Each key falls back to the field's initial value. A value that does not parse throws
		// here and fails class initialization.
		Properties properties=QualityConfig.getConfigProperties();
		noiseEnergy = Double.parseDouble(properties.getProperty("noise_energy", noiseEnergy + ""));
		threshold = Double.parseDouble(properties.getProperty("threshold", threshold + ""));
		minVoiceLen = Integer.parseInt(properties.getProperty("min_voice_length", minVoiceLen + ""));
		FRAME_SIZE = Integer.parseInt(properties.getProperty("frame_size", FRAME_SIZE + ""));
		FRAME_SHIFT = Integer.parseInt(properties.getProperty("frame_shift", FRAME_SHIFT + ""));
		WINDOW_SIZE = Integer.parseInt(properties.getProperty("window_size", WINDOW_SIZE + ""));
		SAMPLE_RATE = Integer.parseInt(properties.getProperty("sample_rate", SAMPLE_RATE + ""));
		NOISE_EXTENT = Integer.parseInt(properties.getProperty("noise_extent", NOISE_EXTENT + ""));
	}

	/**
	 * 检测音频中的有效语音段 要求待测音频为pcm格式 16bit位数 的wave整型数组
	 * 
	 * @param orgnialData
	 *            原始波(short幅值)整型数组
	 * @return 检测到的有效语音段，没有则为空列表
	 */
	static List<WaveSeg> checkVoiceQuality(short[] orgnialData) {
		// 均值归零化
		final double[] calcData = zeroMean(orgnialData);
		return performVADCheck(calcData, orgnialData);
	}

	/**
	 * 去掉首尾的静音部分
	 * 
	 * @param orgnialData
	 *            原始波(short幅值)整型数组
	 * @return 最终结果
	 */
	static short[] removeMuteVoice(short[] orgnialData) {
		// 均值归零化
		final double[] calcData = zeroMean(orgnialData);
		return performMutVoice(calcData, orgnialData);

	}

	/**
	 * 基于能量的VAD实现，返回有效语音段
	 */
	private static List<WaveSeg> performVADCheck(final double[] calcData, final short[] srcData) {
		List<WaveSeg> resultWav = new ArrayList<WaveSeg>(); // 初始化结果段
		final int wavLen = calcData.length;
		// The integer division runs first: at the defaults, 16000/1000*16 = 256 samples per frame
		// and 16*12 = 192 samples per shift, so neighbouring frames overlap by 64 samples.
		final int frmLen = SAMPLE_RATE / 1000 * FRAME_SIZE;// 一帧的大小，计算公式(频率/1000)*帧长
		final int frmShift = SAMPLE_RATE / 1000 * FRAME_SHIFT;
		if (wavLen < frmLen) { // 如果当前帧长没有达到端点检测的帧长要求 则返回
			return resultWav;
		}
		// 计算能量
		final int frmNums = (wavLen - frmLen) / frmShift + 1;// 总共分帧数
		// With fewer than WINDOW_SIZE frames, the edge loops of the smoothing below would index
		// past the end of rawEnergy.
		if (frmNums < WINDOW_SIZE) {
			return resultWav;
		}
		double[] rawEnergy = new double[frmNums];// 每帧信号的平均能量
		int start = 0;
		for (int i = 0; i < frmNums; i++) {
			for (int j = 0, pos = start; j < frmLen; j++, pos++) {
				rawEnergy[i] += Math.abs(calcData[pos]);
			}
			rawEnergy[i] = rawEnergy[i] / frmLen; // 平均每个样本点的能量
			start += frmShift;
		}
		double[] vecEnergy = new double[frmNums]; // 以WINDOW_SIZE为窗口对帧能量做滑动平均，首尾半窗只累加存在的帧
		for (int i = 0; i < WINDOW_SIZE / 2; i++) {
			for (int j = 0; j <= WINDOW_SIZE / 2 + i; j++) {
				vecEnergy[i] += rawEnergy[j];
			}
			vecEnergy[i] = vecEnergy[i] / WINDOW_SIZE;
		}
		// Each inner frame sums WINDOW_SIZE+1 values (i-8 to i+8 at the default size) and divides
		// by WINDOW_SIZE. The edge loops sum fewer values with the same divisor, so the edge
		// frames come out lower.
		for (int i = WINDOW_SIZE / 2; i < frmNums - WINDOW_SIZE / 2; i++) {
			for (int j = i - WINDOW_SIZE / 2; j <= WINDOW_SIZE / 2
					+ i; j++) {
				vecEnergy[i] += rawEnergy[j];
			}
			vecEnergy[i] = vecEnergy[i] / WINDOW_SIZE;
		}
		for (int i = frmNums - WINDOW_SIZE / 2; i < frmNums; i++) {
			for (int j = i - WINDOW_SIZE / 2; j < frmNums; j++) {
				vecEnergy[i] += rawEnergy[j];
			}
			vecEnergy[i] = vecEnergy[i] / WINDOW_SIZE;
		}
		// 设定噪声最小阈值，去除环境噪音的影响
		double totalEnergy = 0L;
		int uCount = 0;
		for (int i = 0; i < frmNums; i++) {
			if (vecEnergy[i] > noiseEnergy) {
				totalEnergy += vecEnergy[i];
				uCount++;
			}
		}
		if (uCount == 0) {
			return resultWav;
		}
		int uMinSamples = minVoiceLen * SAMPLE_RATE / 1000;
		// 平均能量乘以门限阈值
		double dThreshold = totalEnergy / uCount * threshold;

		// 基于平均能量阈值检测语音帧
		int uFrmStart = -1;
		int uFrmDur = 0;

		// Example: if only frames at 1000 and 600 exceed the noise floor, the threshold is 0.3*800
		// = 240. Each unbroken run of frames above it becomes one segment.
		for (int j = 0; j < frmNums; j++) {
			if (vecEnergy[j] > dThreshold) {
				if (uFrmStart == -1) {
					uFrmStart = j;
					uFrmDur = 1;
				} else {
					uFrmDur++;
				}
			} else if (uFrmDur > 0) {
				// A run of n frames spans n-1 shifts plus one full frame: 3 frames give
				// 3*192+256-192 = 640 samples, counted from the first frame's offset.
				int uSamples = uFrmDur * frmShift + frmLen - frmShift;
				resultWav.add(new WaveSeg(uFrmStart * frmShift, uSamples));
				uFrmStart = -1;
				uFrmDur = 0;
			}
		}

		// Emits a run that reaches the final frame.
		if (uFrmDur > 0) {
			int uSamples = uFrmDur * frmShift + frmLen - frmShift;
			resultWav.add(new WaveSeg(uFrmStart * frmShift, uSamples));
		}
		return resultWav;
	}

	/**
	 * Returns srcData itself on each early exit, when no frame passes the threshold, or when the
	 * padded span is shorter than minVoiceLen; otherwise it returns a trimmed copy.
	 */
	private static short[] performMutVoice(final double[] calcData, short[] srcData) {
		final int wavLen = calcData.length;

		final int frmLen = SAMPLE_RATE / 1000 * FRAME_SIZE;// 一帧的大小，计算公式(频率/1000)*帧长
		final int frmShift = SAMPLE_RATE / 1000 * FRAME_SHIFT;

		if (wavLen < frmLen) { // 如果当前帧长没有达到端点检测的帧长要求 则返回
			return srcData;
		}
		// 计算能量
		final int frmNums = (wavLen - frmLen) / frmShift + 1;// 总共分帧数
		if (frmNums < WINDOW_SIZE) {
			return srcData;
		}
		double[] rawEnergy = new double[frmNums];// 每帧信号的平均能量
		int start = 0;
		for (int i = 0; i < frmNums; i++) {
			for (int j = 0, pos = start; j < frmLen; j++, pos++) {
				rawEnergy[i] += Math.abs(calcData[pos]);
			}
			rawEnergy[i] = rawEnergy[i] / frmLen; // 平均每个样本点的能量
			start += frmShift;
		}
		double[] vecEnergy = new double[frmNums]; // 以WINDOW_SIZE为窗口对帧能量做滑动平均，首尾半窗只累加存在的帧
		for (int i = 0; i < WINDOW_SIZE / 2; i++) {
			for (int j = 0; j <= WINDOW_SIZE / 2 + i; j++) {
				vecEnergy[i] += rawEnergy[j];
			}
			vecEnergy[i] = vecEnergy[i] / WINDOW_SIZE;
		}
		for (int i = WINDOW_SIZE / 2; i < frmNums - WINDOW_SIZE / 2; i++) {
			for (int j = i - WINDOW_SIZE / 2; j <= WINDOW_SIZE / 2
					+ i; j++) {
				vecEnergy[i] += rawEnergy[j];
			}
			vecEnergy[i] = vecEnergy[i] / WINDOW_SIZE;
		}
		for (int i = frmNums - WINDOW_SIZE / 2; i < frmNums; i++) {
			for (int j = i - WINDOW_SIZE / 2; j < frmNums; j++) {
				vecEnergy[i] += rawEnergy[j];
			}
			vecEnergy[i] = vecEnergy[i] / WINDOW_SIZE;
		}
		// 设定噪声最小阈值，去除环境噪音的影响
		double totalEnergy = 0L;
		int uCount = 0;
		for (int i = 0; i < frmNums; i++) {
			if (vecEnergy[i] > noiseEnergy) {
				totalEnergy += vecEnergy[i];
				uCount++;
			}
		}
		if (uCount == 0) {
			return srcData;
		}
		int uMinSamples = minVoiceLen * SAMPLE_RATE / 1000;
		// 平均能量乘以门限阈值
		double dThreshold = totalEnergy / uCount * threshold;

		// 基于平均能量阈值检测语音帧，中间的静音帧计入总时长
		int uFrmStart = -1;
		int uFrmDur = 0;
		int k = 0;
		// k counts the quiet frames since the last loud one and is added to uFrmDur only when
		// another loud frame follows. As a result, uFrmDur spans from the first to the last loud
		// frame, with inner gaps included and trailing quiet frames excluded.
		for (int j = 0; j < frmNums; j++) {
			if (vecEnergy[j] > dThreshold) {
				if (uFrmStart == -1) {
					uFrmStart = j;
					k = 0; // 首个语音帧之前的静音帧不计入
				}
				if (k > 0) {
					uFrmDur = uFrmDur + k;
					k = 0;
				}
				uFrmDur++;
			} else {
				k++;
			}
		}

		short[] result = null;
		if (uFrmDur > 0) {
			// At the defaults, 1280 samples of padding go on each side, clamped to the array
			// bounds.
			int noiseLen = SAMPLE_RATE * NOISE_EXTENT / 1000; // 保留静音

			int indexL = uFrmStart * frmShift - noiseLen;
			if (indexL < 0) {
				indexL = 0;
			}
			int uSamples = uFrmDur * frmShift + frmLen - frmShift;
			int indexR = uFrmStart * frmShift + uSamples + noiseLen;
			if (indexR > srcData.length) {
				indexR = srcData.length;
			}
			int allLen = indexR - indexL;
			// uMinSamples is 1600 at the defaults. A shorter span leaves result null, so the input
			// is returned unchanged.
			if (allLen >= uMinSamples) {
				result = new short[allLen];
				System.arraycopy(srcData, indexL, result, 0, result.length);
			}
		}
		if (result != null) {
			srcData = result;
		}
		return srcData;
	}

	/**
	 * 零均值化 （均值由首尾对称的样本对求得）
	 * 
	 * @param orgnialData
	 *            原始波(short幅值)整型数组
	 * @return 归零后的double幅值数组
	 */
	private static double[] zeroMean(short[] orgnialData) {
		// The mean is taken over ceil(n/2) mirrored pairs: for 5 samples, the pairs (0,4), (1,3)
		// and (2,2) are averaged and the sum is divided by 3, so the middle sample counts as a
		// full pair. Empty input yields an empty array.
		double[] objectData = new double[orgnialData.length];
		double sum = 0L;
		int orgLen = orgnialData.length;
		for (int i = 0; i < orgLen / 2 + orgLen % 2; i++) {
			sum += (orgnialData[i] + orgnialData[orgLen - 1 - i]) * 1.0 / 2.0;
		}
		sum = sum / (orgLen / 2 + orgLen % 2);
		for (int i = 0; i < orgLen / 2 + orgLen % 2; i++) {
			objectData[i] = orgnialData[i] - sum;
			objectData[orgLen - 1 - i] = orgnialData[orgLen - 1 - i] - sum;
		}
		return objectData;
	}
}
