/*
 * Plain holder for a byte array and an int result code, passed to the native compression call in
 * ModelVoiceUtils.
 */
package com.welbeno.huffman.vpr;

public class ModelTrain {

	// 通过jni方式返回模型声纹压缩模型
	private byte[] modelVoice;
	
    // 返回结果
	private int result;

	
	public byte[] getModelVoice() {
		return modelVoice;
	}

	public void setModelVoice(byte[] modelVoice) {
		this.modelVoice = modelVoice;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}


}
