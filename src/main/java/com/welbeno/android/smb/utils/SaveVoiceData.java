/*
 * Writes recorded PCM bytes to external storage as WAV files, and reads files back from there as
 * byte arrays. savefile builds its output by putting the 44-byte RIFF header from writeWavHead in
 * front of the raw bytes. It then streams the bytes through compress, which copies in 400-byte
 * chunks and closes the target stream. byteCompress uses the same copy loop, but into a GZIP
 * stream. All paths are resolved against the external storage root, which is captured once when
 * the class loads.
 */
package com.welbeno.android.smb.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class SaveVoiceData {

	/**
	 * Chunk size for each read and write in compress; it changes only how many loop passes a copy
	 * takes, not the bytes produced.
	 */
	private static final int BUFFER_LENGTH = 400;
	/**
	 * Evaluated once at class initialisation and ends with a separator, so readFromSD can append a
	 * relative path directly.
	 */
	private static final String SDCardRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	/**
	 * Reads SDCardRoot/path/fileName into one array. Returns null if the file does not exist or a
	 * read error is caught, and the finally block closes the stream on every path after it opens.
	 */
	public static byte[] readFromSD(String path, String fileName) {
		byte[] data = null;
		File file = null;
		file = new File(SDCardRoot + path + File.separator + fileName);
		if (!file.exists()) {
			return null;
		}
		InputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(file));
			data = new byte[input.available()];
			input.read(data);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			data = null;
		} catch (IOException e2) {
			e2.printStackTrace();
			data = null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * Writes VAD_voice_data/<number>.wav under external storage, creating the folder first if it
	 * is missing. FileOutputStream replaces an existing file of that name, and write errors
	 * propagate to the caller.
	 */
	public static void savefile(byte[] datas, String number) throws Exception {
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		arrayOutputStream.write(datas);
		Log.d("语音的长度：", datas.length + "");
		byte b[] = arrayOutputStream.toByteArray();

		arrayOutputStream.flush();
		arrayOutputStream.close();

		b = byteCompress(b);
		
		File parentPath = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "VAD_voice_data");
		if (!parentPath.exists()) {
			parentPath.mkdirs();
		}
		File file = new File(parentPath, number + ".wav");
		Log.d("语音的名字：", number + ".wav");
		FileOutputStream outputStream = new FileOutputStream(file);
		b = noCompressWithWaVHead(datas);
		outputStream.write(b);
		outputStream.flush();
		outputStream.close();
	}

	/**
	 * Returns the WAV header followed by all of data; for a 32000-byte input (one second of 16 kHz
	 * 16-bit mono) the result is 32044 bytes.
	 */
	protected final static byte[] noCompressWithWaVHead(byte[] data)
			throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		writeWavHead(baos, data);
		compress(bais, baos);
		byte[] output = baos.toByteArray();
		baos.flush();
		bais.close();
		return output;
	}

	/**
	 * compress closes the GZIP stream, which writes the GZIP trailer, so toByteArray here already
	 * holds the complete compressed stream.
	 */
	protected final static byte[] byteCompress(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gos = new GZIPOutputStream(baos);
		compress(bais, gos);
		byte[] output = baos.toByteArray();
		baos.flush();
		baos.close();
		bais.close();
		return output;
	}

	/**
	 * Copies is into gos until end of stream and then closes gos, so anything else, such as a
	 * header, must be written before this call. Nothing is compressed here unless gos itself
	 * compresses.
	 */
	protected final static void compress(InputStream is, OutputStream gos)
			throws Exception {
		byte[] data = new byte[BUFFER_LENGTH];
		int count = 0;
		while ((count = is.read(data)) != -1) {
			gos.write(data, 0, count);
		}
		gos.flush();
		gos.close();
	}

	// 根据byteData生成wav文件的头
	protected final static void writeWavHead(OutputStream wos, byte[] byteData)
			throws IOException {
		// 定义头
		byte[] head = new byte[] { 
				// RIFF
				'R', 'I', 'F', 'F',
				// wav文件大小，最后减去8个字节
				(byte) (byteData.length + 36 & 0xff), (byte) (byteData.length + 36 >>> 8 & 0xff),
				(byte) (byteData.length + 36 >>> 16 & 0xff),
				(byte) (byteData.length + 36 >>> 24 & 0xff),
				// WAVE
				'W', 'A', 'V', 'E',
				// fmt
				'f', 'm', 't', ' ',
				// fmt块的长度
				(byte) 16, (byte) 0, (byte) 0, (byte) 0,
				// 编码格式，1为PCM
				(byte) 1, (byte) 0,
				// 声道
				(byte) 1, (byte) 0,
				// 采样频率 16k
				(byte) 16000, (byte) (16000 >>> 8 & 0xff), (byte) (16000 >>> 16 & 0xff), (byte) (16000 >>> 24 & 0xff),
				// 传输速率=采样频率*声道数*采样位数/8
				(byte) (16000 * 2 & 0xff), (byte) (16000 * 2 >>> 8 & 0xff),
				(byte) (16000 * 2 >>> 16 & 0xff),
				(byte) (16000 * 2 >>> 24 & 0xff),
				// 编码位数*声道 / 8
				(byte) 2, (byte) 0,
				// 采样数据的位数
				(byte) 16, (byte) 0, 
				// data
				'd', 'a', 't', 'a',
				// 实际音频字节数
				(byte) (byteData.length & 0xff), (byte) (byteData.length >>> 8 & 0xff),
				(byte) (byteData.length >>> 16 & 0xff),
				(byte) (byteData.length >>> 24 & 0xff) 
		};

		// 写入到wos中
		wos.write(head);
	}

}
