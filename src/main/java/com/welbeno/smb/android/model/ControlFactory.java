/*
 * Factory base that records the server ip and port through SmbOperator's setters, and whose creat
 * methods each return a new operator of the requested kind. The static init overloads store the
 * app id and secret, plus an optional grant type, through SmbOperator's static setters, so they
 * can be called before any instance exists.
 */
package com.welbeno.smb.android.model;

public class ControlFactory extends SmbOperator implements creatFactory  {
	public ControlFactory(String ip, String port) {
		setUrl(ip);
		setPort(port);
	}
	protected static void init(String app_id, String app_sec) {
		setApp_id(app_id);
		setApp_secret(app_sec);
	}
	protected static void init(String grant_type, String app_id, String app_sec) {
		setGrant_type(grant_type);
		setApp_id(app_id);
		setApp_secret(app_sec);
	}

	@Override
	public  SmbOperator creatTrainer() {
		return new TrainerOperator();
	}

	@Override
	public  SmbOperator creatVerifier() {
		return new VerifierOperator();
	}

	@Override
	public  SmbOperator creatIdentifier() {
		return new IdentificationOperator();
	}

	@Override
	public  SmbOperator creatVoiceprint() {
		return new VoiceprintOperator();
	}

	@Override
	public  SmbOperator creatVpgroup() {
		return new VPGroupOperator();
	}
}
