/*
 * Declares five methods, each creating an SmbOperator for one service area.
 */
package com.welbeno.smb.android.model;

public interface creatFactory {
	SmbOperator creatIdentifier();
	SmbOperator creatTrainer();
	SmbOperator creatVerifier();
	SmbOperator creatVpgroup();
	SmbOperator creatVoiceprint();
}
