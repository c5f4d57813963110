/*
 * Names, copies and deletes a recorder's audio files in the app's private internal storage, all
 * prefixed AudioRecorderNew_. copyWaveFile turns a raw PCM temp file into a WAV file: it reads the
 * input size, writes a 44-byte header through WriteWaveFileHeader, then appends the samples.
 * copyWaveFileNoWavHead copies the bytes unchanged. The RECORDER_ constants describe 16 kHz mono
 * 16-bit PCM, matching the header values. Copy errors are printed and logged rather than thrown.
 */
package com.welbeno.android.smb.utils;

import android.content.Context;
import android.media.AudioFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SmbIOFileUtil {

    public static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.raw";
    public static final String AUDIO_RECORDER_FOLDER = "AudioRecorderNew";
    public static final String AUDIO_RECORDER_FILE_EXT_WAV = ".wav";
    public static final int RECORDER_BPP = 16;
    public static final int RECORDER_SAMPLERATE = 16000;
    public static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    public static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Files opened for output with this mode are created or truncated, and only this app can
     * access them.
     */
    public static final int IOFileMode = Context.MODE_PRIVATE;

    private static MyLogger logger = MyLogger.xLog();

    public static String getTempFilename() {
        return (AUDIO_RECORDER_FOLDER + "_" + AUDIO_RECORDER_TEMP_FILE);
    }

    /**
     * For example, index 3 gives "AudioRecorderNew_3.wav".
     */
    public static String getFilenameUsingIndex(int index) {
        return (AUDIO_RECORDER_FOLDER + "_" + index + AUDIO_RECORDER_FILE_EXT_WAV);
    }

    public static String getFilenameVerify() {
        return (AUDIO_RECORDER_FOLDER + "_" + "Verify" + AUDIO_RECORDER_FILE_EXT_WAV);
    }

    /**
     * Names the file by the current time in milliseconds, giving AudioRecorderNew_<millis>.wav.
     */
    public static String getFilename() {
        return (AUDIO_RECORDER_FOLDER + "_" + System.currentTimeMillis() + AUDIO_RECORDER_FILE_EXT_WAV);
    }

    public static void deleteTempFile(Context context) {
        context.deleteFile(getTempFilename());
    }

    /**
     * Removes the indexed files 0 to 4, the verify file and the temp file. Context.deleteFile
     * returns false for a name that does not exist, so absent files cause no error.
     */
    public static void deleteAllFile(Context context) {
        for (int i = 0; i < 5; i++) {
            context.deleteFile(getFilenameUsingIndex(i));
        }
        context.deleteFile(getFilenameVerify());
        context.deleteFile(getTempFilename());
    }

    /**
     * Lengths come from the input file's channel size before any copying. For a 64000-byte raw
     * file, the header records 64000 data bytes and a RIFF size of 64036, which is the data plus
     * the 36 header bytes after the size field. bufferSize sets only the chunk size of the copy
     * loop.
     */
    public static void copyWaveFile(Context context, String inFilename, String outFilename, int bufferSize) {
        logger.d("Copying file with wav head:");
        logger.d("From : " + inFilename);
        logger.d("into : " + outFilename);

        FileInputStream inWave = null;
        FileOutputStream outWave = null;

        long totalAudioLen = 0;
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = RECORDER_SAMPLERATE;
        int channels = 1;
        logger.d("channels = " + channels);
        long byteRate = RECORDER_BPP * RECORDER_SAMPLERATE * channels / 8;

        byte[] data = new byte[bufferSize];

        try {
            inWave = context.openFileInput(inFilename);
            outWave = context.openFileOutput(outFilename, IOFileMode);

            totalAudioLen = inWave.getChannel().size();
            totalDataLen = totalAudioLen + 36;
            logger.d("File size: " + totalDataLen);

            WriteWaveFileHeader(outWave, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);

            int count;
            while ((count = inWave.read(data)) != -1) {
                outWave.write(data, 0, count);
            }

            inWave.close();
            outWave.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            logger.d(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
    }

    public static void copyWaveFileNoWavHead(Context context, String inFilename, String outFilename, int bufferSize) {
        logger.d("Copying file without wav head:");
        logger.d("From : " + inFilename);
        logger.d("into : " + outFilename);

        FileInputStream inWave = null;
        FileOutputStream outWave = null;

        byte[] data = new byte[bufferSize];

        try {
            inWave = context.openFileInput(inFilename);
            outWave = context.openFileOutput(outFilename, IOFileMode);

            int count;
            while ((count = inWave.read(data)) != -1) {
                outWave.write(data, 0, count);
            }

            inWave.close();
            outWave.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            logger.d(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
    }

    /**
     * Builds a 44-byte RIFF/WAVE header in little-endian order: each multi-byte field is emitted
     * low byte first by shifting and masking, which keeps only the low 32 bits of the lengths. The
     * byte rate is longSampleRate * 2, so 16000 Hz gives 32000; block align is fixed at 2 and bit
     * depth comes from RECORDER_BPP.
     */
    public static void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
		byte[] head = new byte[] { 
				// 资源交换文件标志（RIFF）
				'R', 'I', 'F', 'F',
				// 从下个地址到文件结尾的总字节数
				(byte) (totalDataLen & 0xff), (byte) (totalDataLen >>> 8 & 0xff),
				(byte) (totalDataLen >>> 16 & 0xff),
				(byte) (totalDataLen >>> 24 & 0xff),
				// 格式名称（WAVE）
				'W', 'A', 'V', 'E',
				// 波形格式标志（fmt）
				'f', 'm', 't', ' ',
				// fmt块的长度
				(byte) 16, (byte) 0, (byte) 0, (byte) 0,
				// 编码格式，1为PCM
				(byte) 1, (byte) 0,
				// 声道数目
				(byte) (channels & 0xff), (byte) (channels >> 8 & 0xff),
				// 采样频率
				(byte) (longSampleRate & 0xff), (byte) (longSampleRate >> 8 & 0xff), (byte) (longSampleRate >> 16 & 0xff), (byte) (longSampleRate >> 24 & 0xff),
				// 传输速率（每秒数据字节的平均数量）
				(byte) (longSampleRate * 2 & 0xff), (byte) (longSampleRate * 2 >> 8 & 0xff),
				(byte) (longSampleRate * 2 >> 16 & 0xff),
				(byte) (longSampleRate * 2 >> 24 & 0xff),
				// 数据块对齐单位（编码位数*声道 / 8）
				(byte) (2 & 0xff), (byte) (2 >>> 8 & 0xff),
				// 采样位数
				(byte) (RECORDER_BPP & 0xff), (byte) (RECORDER_BPP >>> 8 & 0xff), 
				// 数据标志（data）
				'd', 'a', 't', 'a',
				// 音频数据的总字节数
				(byte) (totalAudioLen & 0xff), (byte) (totalAudioLen >>> 8 & 0xff),
				(byte) (totalAudioLen >>> 16 & 0xff),
				(byte) (totalAudioLen >>> 24 & 0xff) 
		};

        // Writes exactly the 44 header bytes; the audio data must follow immediately on the same
        // stream.
        out.write(head, 0, 44);
    }

    /**
     * Deletes depth-first, removing each child before its directory, because File.delete fails on
     * a non-empty directory. A plain file is deleted directly.
     */
    public static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                deleteDir(f);
            }
            dir.delete();
        } else {
            dir.delete();
        }
    }

}
