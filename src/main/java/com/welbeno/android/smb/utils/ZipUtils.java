/*
 * Builds byte arrays that hold raw audio, optionally prefixed with a 44-byte mono 16-bit 16 kHz
 * PCM WAV header and optionally gzip-compressed, and converts between little-endian byte pairs and
 * shorts. Each byte[] method streams its input through compress, which copies it in
 * BUFFER_LENGTH-byte chunks and then closes the target stream.
 */
package com.welbeno.android.smb.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩工具类
 * 
 */
public class ZipUtils {
	private final static int BUFFER_LENGTH = 400 * 1;

	/**
	 * 压缩,压缩成功后向输出流输出数据。
	 * 
	 * @param in
	 * @param out
	 * @throws Exception
	 */
	public static void compress(InputStream in, OutputStream out)
			throws Exception {
		// Copies until read returns -1. Closing out at the end matters for gzip, because
		// GZIPOutputStream writes its trailer only on close.
		byte[] buff = new byte[BUFFER_LENGTH];
		int i;
		while ((i = in.read(buff)) != -1) {
			out.write(buff, 0, i);
		}
		out.flush();
		// 释放资源
		out.close();
	}

	/**
	 * 加上wav头后进行gzip压缩
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] byteCompressWithWaVHead(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gos = new GZIPOutputStream(baos);
		// The header is written into the gzip stream first, so it is compressed together with the
		// samples.
		writeWavHead(gos, data);
		compress(bais, gos);
		// baos is complete here because compress already closed gos, which flushed all compressed
		// bytes into it.
		byte[] output = baos.toByteArray();
		baos.flush();
		bais.close();
		return output;
	}
	
	/**
	 * 加上wav头,不压缩
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] noCompressWithWaVHead(byte[] data) throws Exception {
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
	 * 不加wav头,不压缩,原样复制数据
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] noCompressWithNoWaVHead(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();;
		compress(bais, baos);
		byte[] output = baos.toByteArray();
		baos.flush();
		bais.close();
		return output;
	}
	
	
	/**
	 * 对数据进行gzip压缩
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] byteCompress(byte[] data) throws Exception {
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
	
	
	public static byte[] byteCompress(Byte[] data) throws Exception {
		// Unboxes each element into a primitive array, then gzips it through the byte[] overload.
		byte resArr[] = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			resArr[i] = data[i];
		}
		return byteCompress(resArr);
	}
	
	/**
	 * 将wav文件数据封装在wav头中
	 * 
	 * @param wos
	 * @param byteData
	 * @throws IOException
	 */
	public static void writeWavHead(OutputStream wos, byte[] byteData)
			throws IOException {
		wos.write("RIFF".getBytes());
		// The RIFF size leaves out the 8-byte "RIFF" and size prefix: 1000 data bytes give 1000 +
		// 44 - 8 = 1036, written low byte first.
		int wavSize = byteData.length + 44 - 8;
		wos.write(wavSize & 0xff);
		wos.write((wavSize >>> 8) & 0xff);
		wos.write((wavSize >>> 16) & 0xff);
		wos.write((wavSize >>> 24) & 0xff);
		wos.write("WAVEfmt ".getBytes());
		// Writes the fmt chunk length 16, then format 1 (PCM) and 1 channel, each as a
		// little-endian field.
		wos.write(16);
		wos.write(0);
		wos.write(0);
		wos.write(0);
		wos.write(1);
		wos.write(0);
		wos.write(1);
		wos.write(0);
		int samplerate = 16000;
		// 0x3E80 = 16000, the sample rate, written low byte first.
		wos.write(0x80);
		wos.write(0x3E);
		wos.write(0x00);
		wos.write(0x00);
		// Mono 16-bit audio takes 2 bytes per sample, so 16000 samples per second give 32000 bytes
		// per second. Block align 2 and 16 bits per sample follow.
		int byteRate = samplerate * 2;
		wos.write(byteRate & 0xff);
		wos.write((byteRate >>> 8) & 0xff);
		wos.write((byteRate >>> 16) & 0xff);
		wos.write((byteRate >>> 24) & 0xff);
		wos.write(2 * 1);
		wos.write(0);
		wos.write(16);
		wos.write(0);
		wos.write("data".getBytes());
		// The data chunk size is only the payload length, without the header.
		int tempSize = byteData.length;
		wos.write(tempSize & 0xff);
		wos.write((tempSize >>> 8) & 0xff);
		wos.write((tempSize >>> 16) & 0xff);
		wos.write((tempSize >>> 24) & 0xff);
	}

	/**
	 * byte[] to short[] 转换
	 * 
	 * @param datas
	 * @return
	 */
	public static short[] byteArray2ShortArray(byte[] datas) {
		// Byte pairs are little-endian: bytes 0x34, 0x12 give 0x1234. An odd trailing byte is
		// dropped.
		short[] retVal = new short[datas.length / 2];
		for (int i = 0; i < retVal.length; i++)
			retVal[i] = (short) ((datas[i * 2] & 0xff) | (datas[i * 2 + 1] & 0xff) << 8);
		return retVal;
	}

	/**
	 * short[] to byte[] 转换
	 * 
	 * @param datas
	 * @return
	 */
	public static byte[] shortArray2ByteArray(short[] datas) {
		byte[] retVal = new byte[datas.length * 2];
		int temp;
		for (int i = 0; i < datas.length; i++) {
			temp = datas[i];
			// Writes the low byte first, matching byteArray2ShortArray. Masking after the
			// sign-extending shift keeps each byte to the short's own bits.
			retVal[i * 2] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
			retVal[i * 2 + 1] = new Integer(temp & 0xff).byteValue();
		}
		return retVal;
	}
}
