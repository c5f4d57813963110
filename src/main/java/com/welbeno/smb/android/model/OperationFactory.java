/*
 * Maps an operation name to a new operator: "train", "verify", "identification", "vpgroup" or
 * "manage". Any other name returns null, and a null name throws NullPointerException at
 * operate.equals.
 */
package com.welbeno.smb.android.model;

public class OperationFactory {
	public static SmbOperator CreateOperation(String operate) {
		SmbOperator oper = null;
		if (operate.equals("train")) {
			oper= new TrainerOperator();
		} else if (operate.equals("verify")) {
			oper= new VerifierOperator();
		} else if (operate.equals("identification")) {
			oper= new IdentificationOperator();
		} else if (operate.equals("vpgroup")) {
			oper=new VPGroupOperator();
		} else if (operate.equals("manage")) {
			oper= new VoiceprintOperator();
		} 
		return oper;
	}
}
