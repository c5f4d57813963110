/*
 * Public entry points that decode little-endian 16-bit PCM bytes into samples, run VADPreHandle's
 * energy-based detection, and then either trim leading and trailing silence or grade the audio.
 * Grading rejects input that has no voiced segment longer than 1600 samples, passes the segments
 * to SpeechQuality, and maps the returned flag to a QualityResult code through toQualityResult.
 */
package com.welbeno.vpr.quality;

import java.util.List;

/**
 * 音频质量检测工具类
 */
public abstract class VADUtils {

	/**
	 * A voiced range in sample indices, as produced by VADPreHandle: startIndex is the first
	 * sample and waveLen is the sample count.
	 */
	public static class WaveSeg {
		/**
		 * 有效音段起始点
		 */
		int startIndex;

		/**
		 * 有效音段长度
		 */
		int waveLen;

		public WaveSeg() {

		}

		public WaveSeg(int startIndex, int waveLen) {
			super();
			this.startIndex = startIndex;
			this.waveLen = waveLen;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		public void setWaveLen(int waveLen) {
			this.waveLen = waveLen;
		}

		public int getWaveLen() {
			return waveLen;
		}
	}

	/**
	 * 检测音频质量，结果码209视为合格
	 * @return 检测结果码，200表示合格
	 */
	public static int checkWavDataWithNoTruncation(byte[] data) {
		// Same as checkWavData(byte[]), except that a truncation result is reported as valid.
		int checkResult = handleWavData(byteArray2ShortArray(data));
		if (checkResult == QualityResult.QUALITY_TRUNCATION) {
			checkResult = QualityResult.QUALITY_VALID;
		}
		return checkResult;
	}
	
	/**
	 * 检测音频质量
	 * @return 检测结果码，200表示合格
	 */
	public static int checkWavData(byte[] data) {
		return handleWavData(byteArray2ShortArray(data));
	}
	
	
	/**
	 * 使用SpeechQuality.checkSpeechQuality2检测音频质量
	 * @return 检测结果码，200表示合格
	 */
	public static int checkWavData2(byte[] data) {
		return handleWavData2(byteArray2ShortArray(data));
	}
	

	/**
	 * 检测音频质量
	 * @return 检测结果码，200表示合格
	 */
	public static int checkWavData(short[] data) {
		return handleWavData(data);
	}

	/**
	 * 去掉首尾的静音部分
	 */
	public static byte[] removeMuteVoice(byte[] data){
		 // Bytes are decoded to samples, trimmed, and re-encoded little-endian; an odd trailing
		 // byte is dropped in the round trip.
		 return shortArray2ByteArray(removeMuteVoice(byteArray2ShortArray(data)));
	}
	
	/**
	 * 去掉首尾的静音部分
	 */
	public static short[] removeMuteVoice(short[] data) {
		return VADPreHandle.removeMuteVoice(data);
	}
	
	/**
	 * 未检测到任何有效语音段时返回true
	 */
	public static boolean noiseDetect(byte[] data) {
		List<WaveSeg> mList = VADPreHandle.checkVoiceQuality(byteArray2ShortArray(data));
		// Null, empty or too-short input also yields an empty list, so such input counts as noise
		// too.
		return (mList.size() ==0 );
	}
	
	/**
	 * 对于音频进行处理，包括VAD端点检测和音频质量检测
	 * @return 检测结果码，200表示合格，201表示音频为空或没有足够长的有效语音段
	 */
	private static int handleWavData(short[] data) {

		if (data == null || data.length == 0) {
			return QualityResult.QUALITY_NO_DATA;
		}
		List<WaveSeg> voiceSegs = VADPreHandle.checkVoiceQuality(data);
		int sum = 0;
		for (int i = 0; i < voiceSegs.size(); i++) {
			sum += voiceSegs.get(i).getWaveLen();
		}

		System.out.println("voiceSegs size:" + voiceSegs + "time" + sum);

		// 16k采样率下1600个采样点为100ms
		boolean noLongSegment = true;
		// The test is strict: a segment of exactly 1600 samples does not count, and a single
		// segment, not the summed length above, must exceed the limit.
		for (int j = 0; j < voiceSegs.size(); j++) {
			if (voiceSegs.get(j).getWaveLen() > 1600) {
				noLongSegment = false;
			}
		}
		if (noLongSegment) {
			return QualityResult.QUALITY_NO_DATA;
		}

		int checkResult = SpeechQuality.checkSpeechQuality(data, voiceSegs);
		if (checkResult == 0x1) {
			getWavData(data, voiceSegs);
		}

		return toQualityResult(checkResult);
    }
	
	
	/**
	 * Identical to handleWavData, except that grading uses SpeechQuality.checkSpeechQuality2.
	 */
	private static int handleWavData2(short[] data) {

		if (data == null || data.length == 0) {
			return QualityResult.QUALITY_NO_DATA;
		}
		List<WaveSeg> voiceSegs = VADPreHandle.checkVoiceQuality(data);
		int sum = 0;
		for (int i = 0; i < voiceSegs.size(); i++) {
			sum += voiceSegs.get(i).getWaveLen();
		}

		System.out.println("voiceSegs size:" + voiceSegs + "time" + sum);

		// 16k采样率下1600个采样点为100ms
		boolean noLongSegment = true;
		for (int j = 0; j < voiceSegs.size(); j++) {
			if (voiceSegs.get(j).getWaveLen() > 1600) {
				noLongSegment = false;
			}
		}
		if (noLongSegment) {
			return QualityResult.QUALITY_NO_DATA;
		}

		int checkResult = SpeechQuality.checkSpeechQuality2(data, voiceSegs);
		if (checkResult == 0x1) {
			getWavData(data, voiceSegs);
		}

		return toQualityResult(checkResult);
    }
	
	
	
    static int toQualityResult(int qualityFlag) {
        int returnValue = QualityResult.QUALITY_VALID;
        // Only the exact values listed are mapped. Any other flag, including a combination of bits
        // such as 0x0003, keeps the QUALITY_VALID default.
        switch (qualityFlag) {
            case 0x0000:
            case 0x0001:
                returnValue = QualityResult.QUALITY_VALID;
                break;

            case 0x0002:
            case 0x0004:
            case 0x0008:
            case 0x0010:
            case 0x0800:
                returnValue = QualityResult.QUALITY_EXCEPTION;
                break;

            case 0x0020:
                returnValue = QualityResult.QUALITY_TOO_LOW;
                break;
            case 0x0040:
                returnValue = QualityResult.QUALITY_TOO_LOUD;
                break;
            case 0x0080:
                returnValue = QualityResult.QUALITY_NOISY;
                break;
            case 0x0100:
                returnValue = QualityResult.QUALITY_TRUNCATION;
                break;
            case 0x1000:
                returnValue = QualityResult.QUALITY_ZERO_CROSS_LOW;
                break;

            default:
                break;
        }
        return returnValue;
    }

    /**
     * 拼接各有效语音段的音频数据
     * @param originData 原始音频数据
     * @return 拼接后的数据，没有语音段时返回原始数据
     */
    private static short[] getWavData(short[] originData, List<WaveSeg> waveSegs) {
    	short[] data;
        if (waveSegs == null || waveSegs.size() == 0) {
            data = originData;
        } else {
        	// The output length is the sum of the segment lengths. Segments are copied back to
        	// back in list order, so the samples between them are dropped.
        	int len =0;
        	for (WaveSeg waveSeg : waveSegs) {
				len = len + waveSeg.waveLen;
			}
        	
        	data = new short[len];
        	int currentLen = 0;
            for (WaveSeg waveSeg : waveSegs) {
                System.arraycopy(originData, waveSeg.startIndex, data, currentLen, waveSeg.waveLen);
                currentLen = currentLen + waveSeg.waveLen;
            }
            
            
        }

        return data;
    }

	 /**
	    * byte数组转short数组（小端序）
	    */
	   static short[] byteArray2ShortArray(byte[] datas){
	      short[] retVal = new short[0];
	      // Null or empty input yields an empty array.
	      if(datas != null && datas.length > 0){
	    	  //忽略末尾多余的单个字节
	    	  retVal = new short[datas.length/2];
	    	  for (int i = 0; i < retVal.length; i++) {
				// The low byte comes first: bytes 0x34, 0x12 give 0x1234. Masking with 0xff stops
				// each byte from sign-extending, and the cast to short restores negative values,
				// so 0xFF, 0xFF gives -1.
				retVal[i] = (short) ((datas[i*2] & 0xff) | ((datas[i*2+1] & 0xff) << 8));
			}
	    	  
	      }
	      return retVal;
	   }
	   /**
	    * short数组转byte数组（小端序）
	    */
	   static byte[] shortArray2ByteArray(short[] datas){
	      byte[] retVal = new byte[0];
	      // Null or empty input yields an empty array.
	      if(datas != null && datas.length > 0){
	    	  retVal = new byte[datas.length*2];  
	    	  for (int i = 0; i < datas.length; i++) {  
	    		  int temp = datas[i];  
	    		  retVal[i*2] = new Integer(temp & 0xff).byteValue();//将最低位保存在最低位  
	    		  // The shift acts on the sign-extended int, but only the low 8 bits are kept, so
	    		  // -1 encodes as 0xFF, 0xFF, which reverses byteArray2ShortArray.
	    		  temp = temp >> 8; // 向右移8位  
	    		  retVal[i*2+1] = new Integer(temp & 0xff).byteValue();//将次低位保存在次低位  
	    		}      
	      }
	      return retVal;
	   }

}
