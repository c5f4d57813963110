/*
 * Pairs one voiceprint id with a double score; unlike the reply beans, it extends nothing and
 * carries no error fields.
 */
package com.welbeno.smb.android.bean;

public class TopsBean {
	
	private String voiceprint_id;
	private double score;
	public String getVoiceprint_id() {
		return voiceprint_id;
	}
	public void setVoiceprint_id(String voiceprint_id) {
		this.voiceprint_id = voiceprint_id;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}

}
