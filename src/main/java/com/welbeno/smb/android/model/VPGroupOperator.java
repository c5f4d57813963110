package com.welbeno.smb.android.model;

public class VPGroupOperator extends SmbOperator implements VPGroupInterface {

	@Override
	public String create(String vpgroup_id, int capcity) {
		return null;
	}

	@Override
	public String group(String vpgroup_id, String voiceprint_id) {
		return null;
	}

	@Override
	public String ungroup(String vpgroup_id, String voiceprint_id) {
		return null;
	}

	@Override
	public String clean(String vpgroup_id) {
		return null;
	}

	@Override
	public String remove(String vpgroup_id) {
		return null;
	}

}
