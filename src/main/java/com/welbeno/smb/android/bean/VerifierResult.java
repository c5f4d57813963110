/*
 * A verification response: it adds score and passed to the shared errcode, errmsg and session_id.
 */
package com.welbeno.smb.android.bean;

/**
 * 验证打分应答：score 为相似度分数，passed 表示是否通过。
 */
public class VerifierResult extends BaseSmbBean {
	private double score;
	private boolean passed;

	public double getScore() {
		return score;
	}

	public boolean getPassed() {
		return passed;
	}
}
