/*
 * Voiceprint-group management. Each method puts the group id, plus a voiceprint id or capacity
 * where needed, into a map and hands it with its endpoint path to the inherited requestText with
 * no audio, returning the raw reply string. None of them adds an access token key itself, checks
 * the reply or retries.
 */
package com.welbeno.smb.android.model;

import com.welbeno.smb.android.constant.SMBConstant;

import java.util.HashMap;

public class VPGroupOperator extends SmbOperator implements VPGroupInterface {

	@Override
	public String create(String vpgroup_id, int capcity) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.VPGROUP_ID, vpgroup_id);
		// The int is autoboxed and sent under the key "capcity"; no range check is done here, so
		// zero or negative values pass through.
		map.put(SMBConstant.parameter.CAPCITY, capcity);
		return requestText(SMBConstant.UrlConstant.VPGROUP_CREATE, map, null);
	}

	@Override
	public String group(String vpgroup_id, String voiceprint_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.VPGROUP_ID, vpgroup_id);
		map.put(SMBConstant.parameter.VOICEPRINT_ID, voiceprint_id);
		return requestText(SMBConstant.UrlConstant.VPGROUP_GROUP, map, null);
	}

	@Override
	public String ungroup(String vpgroup_id, String voiceprint_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.VPGROUP_ID, vpgroup_id);
		// Sends the same two keys as group; only the endpoint path tells the two requests apart.
		map.put(SMBConstant.parameter.VOICEPRINT_ID, voiceprint_id);
		return requestText(SMBConstant.UrlConstant.VPGROUP_UNGROUP, map, null);
	}

	@Override
	public String clean(String vpgroup_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.VPGROUP_ID, vpgroup_id);
		return requestText(SMBConstant.UrlConstant.VPGROUP_CLEAN, map, null);
	}

	@Override
	public String remove(String vpgroup_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SMBConstant.parameter.VPGROUP_ID, vpgroup_id);
		return requestText(SMBConstant.UrlConstant.VPGROUP_REMOVE, map, null);
	}

}
