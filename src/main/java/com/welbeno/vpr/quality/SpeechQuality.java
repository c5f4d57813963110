/*
 * Grades the voiced segments of a 16-bit waveform and returns one SV_ code naming the main quality
 * problem, or SV_NO_ERROR. Thresholds start from built-in defaults and are replaced at class load
 * by values from QualityConfig's properties. Each check first flags every segment by volume,
 * loudness and signal-to-noise, with noise taken from the gaps around the segment, then rewrites
 * the caller's segment list in place to hold only unflagged segments. If flagged samples reach
 * badQualityRatio_th of the span the segments cover, the flag type with the most flagged samples
 * is returned. checkSpeechQuality adds zero-crossing and clipping tests that checkSpeechQuality2
 * lacks.
 */
package com.welbeno.vpr.quality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

abstract class SpeechQuality 
{	
	/** 没有错误发生（定义） */
	private static final int SV_NOT_DEFINED = 0;
    /** 错误未发生 */
    private static final int SV_NO_ERROR = 1;
    /** 声纹模型初始化文件打开错误 */
    private static final int SV_SETTING_FILE_OPEN_ERROR = 2;
    /** 声纹模型初始化文件参数读取错误 */
    private static final int SV_SETTING_FILE_PARAMETER_ERROR = 4;
    /** 背景模型文件打开错误 */
    private static final int SV_BACKGROUND_MODEL_OPEN_ERROR = 8;
    /** 参数错误或不够 */
    private static final int SV_PARAMETER_ERROR = 16;
    /** 录音能量过小 */
    private static final int SV_VOLUME_TOO_LOW = 32;
    /** 录音出现因能量过大导致的失真 */
    private static final int SV_VOLUME_TOO_HIGH = 64;
    /** 录音信噪比过低 */
    private static final int SV_SNR_TOO_LOW = 128;  
    /** 裁幅失真语音 */
    private static final int SV_TRUNCATION = 256;
    /** 有效语音时间不足 */
    private static final int SV_NOT_ENOUGH_SPEECH = 512;
    /** 有效的语音时间
     * 有效语音时长大于0.8秒，可以认为语音长度准许注册或辨认使用。
     */
    private static final int SV_ENOUGH_SPEECH = 1024;
    /** 录音过程中出现未知错误 */
    private static final int SV_UNKNOWN_ERROR = 4096;
    /** 录音过程中出现，由于录音文件打开错误所引起的异常 */
    private static final int SV_WAVEFILE_OPEN_ERROR = 2048;
    /**录音过程中出现过零率过低异常*/
    private static final int SV_LOW_ZERO_CROSSING = 4096;
    
    /** 好的语音在语音段所占的比例阈值 ，低于就是坏的语音**/
    static double badQualityRatio_th = 0.3;
    /** 过低音量阈值**/
    static short lowEnergy_th = 500;
    /** 过高音量阈值**/
    static short loudEngery_th = 29500;
    /** 过高音量值点阈值**/
    static int loudNumber_th = 30;
    /** 最低信噪比阈值**/
    static double SNR_th = 20;
    /** 截幅范围**/
    static double fakeTruncationRange = 0.8;
    /** 截幅率**/
    static double fakeTruncationRate = 0.02;
    /** 过零率阈值**/
    static double zeroCrossing_th = 0.05;
    
    /**
     * Each key falls back to its default when absent; a value that cannot be parsed, such as a
     * loud_engery_th above 32767 for a short, throws while the class initializes and leaves the
     * class unusable.
     */
    static
    {
    	Properties properties = QualityConfig.getConfigProperties();
    	badQualityRatio_th = Double.parseDouble(properties.getProperty("bad_quality_ratio_th", String.valueOf(badQualityRatio_th)));
    	lowEnergy_th = Short.parseShort(properties.getProperty("low_energy_th", String.valueOf(lowEnergy_th)));
    	loudEngery_th = Short.parseShort(properties.getProperty("loud_engery_th", String.valueOf(loudEngery_th)));
    	loudNumber_th = Integer.parseInt(properties.getProperty("loud_number_th", String.valueOf(loudNumber_th)));
    	SNR_th = Double.parseDouble(properties.getProperty("snr_th", String.valueOf(SNR_th)));
    	fakeTruncationRange = Double.parseDouble(properties.getProperty("fake_truncation_range", String.valueOf(fakeTruncationRange)));
    	fakeTruncationRate = Double.parseDouble(properties.getProperty("fake_truncation_rate", String.valueOf(fakeTruncationRate)));
    	zeroCrossing_th = Double.parseDouble(properties.getProperty("zero_crossing_th", String.valueOf(zeroCrossing_th)));		
    }
    
    /**
     * 程序判断是否存在信噪比过低，过高耗尽，过低耗尽三种异常，出现则给予提醒，并取消干扰音频；
     * 异常分类                                   语音提示内容                                     取消执行任务
     * 包含信噪比较低的干扰音频，部分存在                    “语音质量不佳，可以再运行一次”                                       有
     * 音量较大的干扰音频，大部分存在                       “语音质量不佳，音量太大，可以再运行一次”                               有
     * 音量较小的干扰音频，小部分存在                       “语音质量不佳，音量太小，可以再运行一次”                               有
     * 无干扰的正常音频                                    无提示                                           无
     */
    public static int checkSpeechQuality2(short[] originWave, List<VADUtils.WaveSeg> voiceSegs)
    {

        // A null or empty list returns SV_NO_ERROR and leaves the list untouched.
        if(voiceSegs == null || voiceSegs.size() == 0)
            return SV_NO_ERROR;
        
        int segSize = voiceSegs.size();
        List<Integer> qualityList = new ArrayList<Integer>(Collections.nCopies(segSize, 0));
        int sampleBefore = 0;
        int energyBefore = 0;
        
        // The lead-in before the first segment seeds the noise estimate with its summed absolute
        // amplitude and its sample count.
        for(int k = 0; k < voiceSegs.get(0).startIndex; ++ k)
        {
            energyBefore += Math.abs((int)originWave[k]);
        }
        sampleBefore = voiceSegs.get(0).startIndex;
        
        for(int i = 0; i < segSize; ++ i)
        {
            int loudSampleNum = 0;
            int segEnergy = 0;
            int segMax = 0; // 近似求分段的最大值
            
            int sampleEnd = voiceSegs.get(i).startIndex + voiceSegs.get(i).waveLen;
            int crossNum = 0;
            boolean highOrLow = false;
            for(int j = voiceSegs.get(i).startIndex; j < sampleEnd; ++ j)
            {
            	// 过零率计算
            	  if((highOrLow && originWave[j] >= 0)||(!highOrLow && originWave[j] < 0))	{
                    crossNum++;				
                }
                if(originWave[j] < 0)
                    highOrLow = true;
                else
                    highOrLow = false;	
                
                int amplitude = Math.abs((int)originWave[j]);
                segEnergy += amplitude;
                if(amplitude > loudEngery_th)
                {
                    loudSampleNum ++;
                }
                if(amplitude > segMax)
                {
                    segMax = amplitude;
                }
            }
            
            // 先检查是否是音量过低引起的质量不佳
            if(segEnergy < voiceSegs.get(i).waveLen * lowEnergy_th)
            {
                // Flagged when the mean absolute amplitude is under lowEnergy_th: a 1000-sample
                // segment summing 400000 averages 400, below the default 500.
                qualityList.set(i, qualityList.get(i) | SV_VOLUME_TOO_LOW);
            }
            // 再检查是否是音量过高引起的质量不佳
            if(loudSampleNum > loudNumber_th)
            {
                // This test counts samples rather than taking a ratio: with the defaults it needs
                // 31 or more samples above 29500, whatever the segment length.
                qualityList.set(i, qualityList.get(i) | SV_VOLUME_TOO_HIGH);
            }
            
            // 信噪比计算，将噪音等效为两个有效语音段之间的点
            int sampleCur = 0;
            int energyCur = 0;
            // 将下一段的能量等效为噪音能量
            if(i + 1 == segSize)
            {
                // The last segment's trailing gap runs to the end of the waveform.
                sampleCur = originWave.length;
            }
            else
            {
                sampleCur = voiceSegs.get(i+1).startIndex;
            }
            energyCur = 0;
            for(int k = sampleEnd; k < sampleCur; ++ k)
            {
                energyCur += Math.abs((int)originWave[k]);
            }
            // From here sampleCur holds the length of the gap after this segment, not an index.
            sampleCur = sampleCur -  sampleEnd;
            
            // 计算前后语音段点的总数   
           int sampleTotal = sampleBefore + sampleCur;
           
            if(sampleTotal != 0)
            {
                // Noise is the mean absolute amplitude over both neighbouring gaps: 200 samples
                // summing 20000 before and 300 summing 30000 after give 100.
                double noise = (double)(energyBefore + energyCur) / sampleTotal;
                // Math.log is the natural log. For example, mean 1100 against noise 100 gives 20 *
                // ln 10, about 46, which passes the default 20. With zero noise the ratio is
                // infinite and is never flagged; a mean below the noise gives NaN and is flagged.
                double tempSNR = 20 * Math.log(((double)segEnergy / (double)voiceSegs.get(i).waveLen - noise ) / noise);
                if(Double.isNaN(tempSNR) || tempSNR < SNR_th)
                {
                    qualityList.set(i, qualityList.get(i) | SV_SNR_TOO_LOW);
                }
            }
            else
            {
                // 该段是全部语音信号
                // 暂不做处理
            }
            
            // The gap after this segment becomes the gap before the next one, so each gap feeds
            // the noise estimate of two neighbouring segments.
            sampleBefore = sampleCur;
            energyBefore = energyCur;
        }
        
        List<VADUtils.WaveSeg> vs_segs = new ArrayList<VADUtils.WaveSeg>();
        int badSamplesSNR = 0;
        int badSamplesLow = 0;
        int badSamplesLoud = 0;

        // 错误语音提示时长的统计
        // 根据要求当错误语音时长n>0.3N时，提醒错误语音时长，（N为总语音时长）处理方式为以（n/N）的概率提示错误类型语音
        int sampleTotal = 0;// 保存语音的总时长
        int badSample = 0; // 保存错误语音的时长
                
        for(int i = 0; i < segSize; ++ i)
        {
            int tempSample = voiceSegs.get(i).waveLen;
            sampleTotal += tempSample;
            // Only segments with no flag are kept; a segment with several flags adds its length to
            // each matching total.
            if(qualityList.get(i) == 0)
            {
                vs_segs.add(voiceSegs.get(i));
            } 
            else
            {
                badSample += tempSample;
                if((qualityList.get(i) & SV_VOLUME_TOO_LOW) != 0)
                {
                    badSamplesLow += tempSample; 
                }
                if((qualityList.get(i) & SV_VOLUME_TOO_HIGH) != 0)
                {
                    badSamplesLoud += tempSample;
                }
                if((qualityList.get(i) & SV_SNR_TOO_LOW) != 0)
                {
                    badSamplesSNR += tempSample;
                }
            }
        }
        
        // 判断前后是否有过零率小于预设值的情况，如有则将其去除
        int iLast = segSize - 1;
        while(iLast >= 0 && qualityList.get(iLast) == SV_LOW_ZERO_CROSSING)
        {
            iLast --;
        }
        if(iLast < 0)
        {
            // 如果没有有效语音则
            // 排除掉无效语句后语音片段数据为0
            voiceSegs.clear();
            voiceSegs.addAll(vs_segs);
            return SV_NO_ERROR;
        }
        int iFirst = 0;
        while(iFirst < iLast && qualityList.get(iFirst) == SV_LOW_ZERO_CROSSING)
        {
            iFirst ++;         
        }
        
        // The span includes the gaps between segments, so bad samples are weighed against elapsed
        // samples, not voiced samples alone.
        int sampleSize = voiceSegs.get(iLast).startIndex + voiceSegs.get(iLast).waveLen - voiceSegs.get(iFirst).startIndex;
        
        // 删除过零率异常的片段
        voiceSegs.clear();
        // The caller's list is rewritten in place, so after return it holds only unflagged
        // segments, whichever code is returned.
        voiceSegs.addAll(vs_segs);
        // With the default 0.3, a 10000-sample span needs 3000 or more bad samples before any
        // problem is reported.
        if(badSample < badQualityRatio_th * sampleSize)
        {
            return SV_NO_ERROR;
            
        }
        // ******************错误类型判断*********************
        int result = 0;
        
        int badSample_max = badSamplesLow;
        result = SV_VOLUME_TOO_LOW;
        // The comparisons are strict, so a tie keeps the earlier type in the order low volume,
        // loud, low SNR.
        if(badSamplesLoud > badSample_max)
        {
            badSample_max = badSamplesLoud;
            result = SV_VOLUME_TOO_HIGH;                              
        }               
        if(badSamplesSNR > badSample_max)
        {
            badSample_max = badSamplesSNR;
            result = SV_SNR_TOO_LOW;
        }
        return result;
    }
    
    /**
     * 检测音频质量的信号质量检测方法
     * @param originWave	音频原始数据
     * @param voiceSegs		音频的有效语音段信息
     * @return	返回值为每种质量问题的定义（如SV_VOLUME_TOO_LOW 表示音频音量过小）
     *			返回值也有可能是多个质量异常的同时出现的组合：返回值为各个异常的定义的叠加
     */
    public static int checkSpeechQuality(short[] originWave, List<VADUtils.WaveSeg> voiceSegs) 
    {
        if (voiceSegs == null || voiceSegs.size() == 0)
            return SV_NO_ERROR;

        int segSize = voiceSegs.size();
        List<Integer> qualityList = new ArrayList<Integer>(Collections.nCopies(segSize, 0));

        int sampleBefore = 0;
        int energyBefore = 0;

        for (int k = 0; k < voiceSegs.get(0).startIndex; ++k) 
        {
            energyBefore += Math.abs((int) originWave[k]);
        }
        sampleBefore = voiceSegs.get(0).startIndex;

        for (int i = 0; i < segSize; ++i) 
        {
            int loudSampleNum = 0;
            int segEnergy = 0;
            int segMax = 0; // 近似求分段的最大值
            
            int sampleEnd = voiceSegs.get(i).startIndex + voiceSegs.get(i).waveLen;
            int crossNum = 0; //过零率计算
            boolean highOrLow = false;
            for (int j = voiceSegs.get(i).startIndex; j < sampleEnd; ++j) 
            {
                // Counts sign changes between neighbouring samples; highOrLow starts false, so a
                // negative first sample also counts as a crossing.
                if ((highOrLow && originWave[j] >= 0)|| (!highOrLow && originWave[j] < 0)) 
                {
                    crossNum++;
                }
                if (originWave[j] < 0)
                {
                    highOrLow = true;
                }
                else
                {
                    highOrLow = false;
                }

                int amplitude = Math.abs((int) originWave[j]);
                segEnergy += amplitude;
                if (amplitude > loudEngery_th) 
                {
                    loudSampleNum++;
                }
                if (amplitude > segMax) 
                {
                    segMax = amplitude;
                }
            }
            
            // With the default 0.05, a 1000-sample segment needs at least 50 crossings; below that
            // it is marked with SV_LOW_ZERO_CROSSING alone and every other check is skipped.
            if (crossNum < (voiceSegs.get(i).waveLen * zeroCrossing_th)) 
            {
                qualityList.set(i, SV_LOW_ZERO_CROSSING);
            }
            else
            {
                // 如果不满足过低过零率，则进行音量检查
                // 先检查是否是音量过低引起的质量不佳
                if (segEnergy < voiceSegs.get(i).waveLen * lowEnergy_th) 
                {
                    qualityList.set(i, qualityList.get(i) | SV_VOLUME_TOO_LOW);
                }
                // 再检查是否是音量过高引起的质量不佳
                if (loudSampleNum > loudNumber_th) 
                {
                    qualityList.set(i, qualityList.get(i) | SV_VOLUME_TOO_HIGH);
                }

                // 大小比Max*fakeTruncationRange还大的点超过fakeTruncationRate的比例，则认为截幅失真
                int fakeTruncationNum = 0;
                // Clipping test: with segMax 20000 and range 0.8 the bar is 16000, and more than
                // waveLen * fakeTruncationRate samples above it, 21 of 1000 at 0.02, flag
                // truncation.
                segMax =(short)(segMax * fakeTruncationRange);
                for (int j = voiceSegs.get(i).startIndex; j < sampleEnd; ++j) 
                {
                    if (Math.abs(originWave[j]) > segMax) 
                    {
                        fakeTruncationNum++;
                    }
                }
                if (fakeTruncationNum > voiceSegs.get(i).waveLen * fakeTruncationRate) 
                {
                    qualityList.set(i, qualityList.get(i) | SV_TRUNCATION);
                }

                // 信噪比计算，将噪音等效为两个有效语音段之间的点
                int sampleCur = 0;
                int energyCur = 0;
                // 将下一段的能量等效为噪音能量
                if (i + 1 == segSize) {
                    sampleCur = originWave.length;
                } else {
                    sampleCur = voiceSegs.get(i + 1).startIndex;
                }
                energyCur = 0;
                for (int k = sampleEnd; k < sampleCur; ++k) {
                    energyCur += Math.abs((int) originWave[k]);
                }
                sampleCur = sampleCur - sampleEnd;

                // 计算前后语音段点的总数
                int sampleTotal = sampleBefore + sampleCur;

                if (sampleTotal != 0) {
                    double noise = (double) (energyBefore + energyCur)
                            / sampleTotal;
                    // Natural log of (mean signal - noise) / noise. At the default 20, the signal
                    // must exceed about 3.72 times the noise to pass; a mean below the noise gives
                    // NaN and is flagged.
                    double tempSNR = 20 * Math
                            .log(((double) segEnergy / (double) voiceSegs.get(i).waveLen - noise)
                                    / noise);
                    if (Double.isNaN(tempSNR) || tempSNR < SNR_th) {
                        qualityList.set(i, qualityList.get(i) | SV_SNR_TOO_LOW);
                    }
                } else {
                    // 该段是全部语音信号
                    // 暂不做处理
                }

                // Runs only for segments that passed the crossing test, so after a low-crossing
                // segment the next one still uses the last recorded gap as its noise before it.
                sampleBefore = sampleCur;
                energyBefore = energyCur;
            }
        }

        List<VADUtils.WaveSeg> vs_segs = new ArrayList<VADUtils.WaveSeg>();
        int badSamplesSNR = 0;
        int badSamplesLow = 0;
        int badSamplesLoud = 0;
        int badSamplesTruncation = 0;

        // 错误语音提示时长的统计
        // 根据要求当错误语音时长n>0.3N时，提醒错误语音时长，（N为总语音时长）处理方式为以（n/N）的概率提示错误类型语音
        int sampleTotal = 0;// 保存语音的总时长
        int badSample = 0; // 保存错误语音的时长

        for (int i = 0; i < segSize; ++i) 
        {
            int tempSample = voiceSegs.get(i).waveLen;
            sampleTotal += tempSample;
            if (qualityList.get(i) == 0) 
            {
                vs_segs.add(voiceSegs.get(i));
            } 
            else 
            {
                badSample += tempSample;
                if ((qualityList.get(i) & SV_VOLUME_TOO_LOW) != 0) 
                {
                    badSamplesLow += tempSample;
                }
                if ((qualityList.get(i) & SV_VOLUME_TOO_HIGH) != 0) 
                {
                    badSamplesLoud += tempSample;
                }
                if ((qualityList.get(i) & SV_SNR_TOO_LOW) != 0) 
                {
                    badSamplesSNR += tempSample;
                }
                if ((qualityList.get(i) & SV_TRUNCATION) != 0) 
                {
                    badSamplesTruncation += tempSample;
                }
                // A low-crossing segment was added to badSample above and is taken off here, so it
                // counts toward no total; it is also left out of the kept list.
                if (qualityList.get(i) == SV_LOW_ZERO_CROSSING) 
                {
                	badSample -= tempSample;
                }
            }
        }

        // 判断前后是否有过零率小于预设值的情况，如有则将其去除
        int iLast = segSize - 1;
        // Leading and trailing low-crossing segments fall outside the span, which runs from the
        // first to the last other segment; low-crossing segments between them stay inside it.
        while (iLast >= 0 && qualityList.get(iLast) == SV_LOW_ZERO_CROSSING) 
        {
            iLast--;
        }
        // When every segment failed the crossing test, the list is emptied and no error is
        // reported.
        if (iLast < 0)
        { 
            // 如果没有有效语音则
            // 排除掉无效语句后语音片段数据为0
            voiceSegs.clear();
            voiceSegs.addAll(vs_segs);
            
            return SV_NO_ERROR;
        }
        int iFirst = 0;
        while (iFirst < iLast && qualityList.get(iFirst) == SV_LOW_ZERO_CROSSING) 
        {
            iFirst++;
        }

        int sampleSize = voiceSegs.get(iLast).startIndex+ voiceSegs.get(iLast).waveLen - voiceSegs.get(iFirst).startIndex;

        // 删除过零率异常的片段
        voiceSegs.clear();
        voiceSegs.addAll(vs_segs);
        
        if (badSample < badQualityRatio_th * sampleSize) 
        {
            return SV_NO_ERROR;        
        }
        // ******************错误类型判断*********************
        int result = 0;

        int badSample_max = badSamplesLow;
        result = SV_VOLUME_TOO_LOW;
        
        if (badSamplesLoud > badSample_max) 
        {
            badSample_max = badSamplesLoud;
            result = SV_VOLUME_TOO_HIGH;
        }
        if (badSamplesSNR > badSample_max) 
        {
            badSample_max = badSamplesSNR;
            result = SV_SNR_TOO_LOW;
        }
        // Truncation is compared last, so it wins only with strictly more bad samples than every
        // other type.
        if (badSamplesTruncation > badSample_max) 
        {
            badSample_max = badSamplesTruncation;
            result = SV_TRUNCATION;
        }
        
        //过零率低暂时不予处理
    	return result;
    }
}
