/*
 * Stand-in for the attendance server (INITJOIN_URL_TEST, /jsap/...) and the user-info, record and
 * version servers (DEFAULTHTTP, RecordHTTP, CHECKHTTP: authentication/..., tmv_server/...,
 * versionManagerServer/...), which cannot be had here. Paths, fields and reply shapes are read
 * from the app's callers: DataUtils, RegisterActivity, SMBTrainActivity, SMBVerifyActivity, Gpsdw,
 * LocationSearch, HistorySearchActivity, and attendence.base.HttpPost/HttpRequest with the req and
 * javabean classes. One store of users for both register paths: a phone is a username.
 * Tests reach the store through StubServer.attendance.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AttendancePart {
	/** 通过 / 未通过: the result texts LocationSearch and HistorySearchActivity show. */
	public static final String PASSED = "通过";
	public static final String FAILED = "未通过";
	public static final String APK_PATH = "/jsap/download/app.apk";
	// VoiceprintConfig.WebServiceReturnCode values used as returnCode
	static final int RC_FAILED = 10000;
	static final int RC_TEXTTYPE_INVALID = 10001;
	static final int RC_ID_INVALID = 10002;
	static final int RC_JSON = 70000;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static byte[] apk;

	/** The version offered at login (VersionNum/VersionDes/Address) and by checkVersion. */
	public volatile String versionNum = "2.4.06";
	public volatile String versionDes = "修复已知问题";
	/** Download address; null means this server's own APK_PATH. */
	public volatile String address = null;

	static class User {
		String uid, phone, password, realName, merchant;
		String voiceprintId = "", invcode = "", sex = "", age = "";
		/** recordtime of the last finished training (/jsap/mobilefinish, verificationtype 0) */
		String trainedAt = "";
		final List<byte[]> files = new ArrayList<byte[]>();
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>(); // by phone
	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private final Map<String, Map<String, byte[]>> sessions = new HashMap<String, Map<String, byte[]>>();
	private int nextUid = 10001;
	private int nextSn = 1;

	public void register(HttpServer server) {
		HttpHandler h = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					dispatch(ex);
				} catch (RuntimeException e) {
					e.printStackTrace();
					StubServer.reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StubServer.UTF8));
				}
			}
		};
		server.createContext("/jsap/", h);
		server.createContext("/authentication/", h);
		server.createContext("/tmv_server/", h);
		server.createContext("/versionManagerServer/", h);
	}

	// ---- API for tests ----

	public void setVersion(String num, String des) {
		versionNum = num;
		versionDes = des;
	}

	/** Adds a user (as /jsap/registerinterface would, plus a real name and merchant); returns the uid. */
	public synchronized String addUser(String phone, String password, String realName, String merchant) {
		User u = new User();
		u.uid = String.valueOf(nextUid++);
		u.phone = phone;
		u.password = password;
		u.realName = realName == null ? "" : realName;
		u.merchant = merchant == null ? "" : merchant;
		users.put(phone, u);
		return u.uid;
	}

	public synchronized boolean hasUser(String phoneOrUid) {
		return user(phoneOrUid) != null;
	}

	public synchronized String uid(String phoneOrUid) {
		User u = user(phoneOrUid);
		return u == null ? null : u.uid;
	}

	public synchronized String password(String phoneOrUid) {
		User u = user(phoneOrUid);
		return u == null ? null : u.password;
	}

	/** "" when none is bound. */
	public synchronized String voiceprintId(String phoneOrUid) {
		User u = user(phoneOrUid);
		return u == null ? null : u.voiceprintId;
	}

	public synchronized void setVoiceprintId(String phoneOrUid, String voiceprintId) {
		user(phoneOrUid).voiceprintId = voiceprintId;
	}

	/** Voice files kept for the user by /jsap/voiceprintfile, in arrival order. */
	public synchronized List<byte[]> voiceFiles(String phoneOrUid) {
		User u = user(phoneOrUid);
		return u == null ? new ArrayList<byte[]>() : new ArrayList<byte[]>(u.files);
	}

	/** Copies of the user's check-in records (verifysn, userid, verifytime, verifyresult 1/0, place fields), oldest first. */
	public synchronized List<Map<String, String>> records(String phoneOrUid) {
		User u = user(phoneOrUid);
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records) {
			if (u != null && u.uid.equals(r.get("userid"))) {
				out.add(new LinkedHashMap<String, String>(r));
			}
		}
		return out;
	}

	/** Seeds a check-in; time is yyyy-MM-dd HH:mm:ss; lat/lon may be "" (no place). Returns the verifysn. */
	public synchronized String addRecord(String phoneOrUid, String time, boolean passed, String lat, String lon, String addr) {
		Map<String, String> r = newRecord(user(phoneOrUid), passed ? "1" : "0", time);
		r.put("latitude", lat);
		r.put("lontitude", lon);
		r.put("addr", addr);
		return r.get("verifysn");
	}

	/** Voices uploaded by tmv_server/training/upload.do in that session (-1 for an unknown session). */
	public synchronized int uploadedVoices(String sessionId) {
		Map<String, byte[]> s = sessions.get(sessionId);
		return s == null ? -1 : s.size();
	}

	/** recordtime sent when the user's training was reported finished; "" when never. */
	public synchronized String trainedAt(String phoneOrUid) {
		User u = user(phoneOrUid);
		return u == null ? null : u.trainedAt;
	}

	/** The voice kept under that voice_index in the session, or null. */
	public synchronized byte[] uploadedVoice(String sessionId, String voiceIndex) {
		Map<String, byte[]> s = sessions.get(sessionId);
		return s == null ? null : s.get(voiceIndex);
	}

	// ---- dispatch ----

	private void dispatch(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals(APK_PATH)) {
			StubServer.reply(ex, 200, "application/vnd.android.package-archive", apk());
			return;
		}
		byte[] body = StubServer.readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		ct = ct == null ? "" : ct;
		String json;
		if (path.startsWith("/jsap/")) {
			json = jsap(ex, path, ct, body);
		} else {
			json = httpReq(ex, path, ct, body);
		}
		if (json == null) {
			StubServer.reply(ex, 404, "text/plain", ("no such path " + path).getBytes(StubServer.UTF8));
		} else {
			StubServer.replyJson(ex, json);
		}
	}

	// ---- attendance server: OkHttp forms and multipart ----

	private String jsap(HttpExchange ex, String path, String ct, byte[] body) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		byte[] file = null;
		if (ct.startsWith("multipart/")) {
			Map<String, byte[]> parts = StubServer.parseMultipart(ct, body);
			for (Map.Entry<String, byte[]> e : parts.entrySet()) {
				f.put(e.getKey(), new String(e.getValue(), StubServer.UTF8));
			}
			file = parts.get("file");
		} else {
			f.putAll(StubServer.parseForm(new String(body, StubServer.UTF8)));
		}
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			f.putAll(StubServer.parseForm(q));
		}
		String name = path.substring("/jsap/".length());
		synchronized (this) {
			if (name.equals("registerinterface")) {
				return register(f);
			} else if (name.equals("logininterface")) {
				return login(ex, f);
			} else if (name.equals("updatepassword")) {
				return updatePassword(f);
			} else if (name.equals("voiceprintfile")) {
				return voiceprintFile(f, file);
			} else if (name.equals("mobilefinish")) {
				return mobileFinish(f);
			} else if (name.equals("userverifypos")) {
				return userVerifyPos(f);
			} else if (name.equals("getuserverifypos")) {
				return getUserVerifyPos(f);
			} else if (name.equals("TimeScheduleByGroupings")) {
				return timeSchedule(f);
			}
		}
		return null;
	}

	private String register(Map<String, String> f) {
		String phone = val(f, "phonenum"), psw = val(f, "password");
		if (phone.isEmpty() || psw.isEmpty()) {
			return typeInfo("2", "手机号和密码不能为空");
		}
		if (users.containsKey(phone)) {
			return typeInfo("1", "该手机号已注册");
		}
		addUser(phone, psw, "", "");
		return typeInfo("0", "注册成功");
	}

	private String login(HttpExchange ex, Map<String, String> f) {
		User u = users.get(val(f, "phonenum"));
		if (u == null) {
			return typeInfo("1", "该手机号未注册");
		}
		if (!u.password.equals(val(f, "password"))) {
			return typeInfo("2", "密码错误");
		}
		Map<String, Object> m = map("type", "0");
		m.put("accRegtype", val(f, "logintype"));
		m.put("info", "登录成功");
		m.put("userid", u.uid);
		m.put("name", u.realName.isEmpty() ? u.phone : u.realName);
		m.put("realname", u.realName);
		m.put("phonenum", u.phone);
		m.put("devoiceprintid", u.voiceprintId);
		m.put("VersionNum", versionNum);
		m.put("Address", address(ex));
		m.put("VersionDes", versionDes);
		m.put("merchantname", u.merchant);
		m.put("debugflag", "0");
		return GSON.toJson(m);
	}

	private String updatePassword(Map<String, String> f) {
		User u = user(val(f, "userid"));
		String psw = val(f, "password");
		if (u == null) {
			return typeInfo("1", "用户不存在");
		}
		if (!u.password.equals(val(f, "oldpassword"))) {
			return typeInfo("2", "原密码错误");
		}
		if (psw.isEmpty()) {
			return typeInfo("3", "新密码不能为空");
		}
		u.password = psw;
		return typeInfo("0", "密码修改成功");
	}

	/** SMBTrainActivity (verificationtype 0, each training voice) and SMBVerifyActivity (check-in voice). */
	private String voiceprintFile(Map<String, String> f, byte[] file) {
		User u = user(val(f, "userid"));
		if (u == null) {
			return typeInfo("1", "用户不存在");
		}
		if (file == null || file.length == 0) {
			return typeInfo("2", "没有收到文件");
		}
		u.files.add(file);
		// the check-in it belongs to: the one whose verifysn is sent (training voices send none)
		Map<String, String> r = record(val(f, "verifysn"));
		if (r != null && u.uid.equals(r.get("userid"))) {
			r.put("voicefile", String.valueOf(u.files.size() - 1));
		}
		return typeInfo("0", "上传成功");
	}

	/**
	 * verificationtype 0: training finished, binds devoicePrintid. Otherwise a check-in with
	 * verifyresult 1/0: makes a record (or updates the one whose verifysn is sent) and returns it.
	 */
	private String mobileFinish(Map<String, String> f) {
		User u = user(val(f, "userid"));
		if (u == null) {
			Map<String, Object> m = map("type", "1");
			m.put("info", "用户不存在");
			m.put("verifysn", "");
			return GSON.toJson(m);
		}
		if ("0".equals(val(f, "verificationtype"))) {
			u.trainedAt = val(f, "recordtime");
			if (!val(f, "devoicePrintid").isEmpty()) {
				u.voiceprintId = val(f, "devoicePrintid");
			}
			Map<String, Object> m = map("type", "0");
			m.put("info", "声纹预留成功");
			m.put("verifysn", "");
			return GSON.toJson(m);
		}
		String result = "1".equals(val(f, "verifyresult")) ? "1" : "0";
		Map<String, String> r = record(val(f, "verifysn"));
		if (r == null || !u.uid.equals(r.get("userid"))) {
			r = newRecord(u, result, now());
		}
		r.put("verifyresult", result);
		r.put("failcause", val(f, "failcause"));
		r.put("voicePrintcode", val(f, "voicePrintcode"));
		Map<String, Object> m = map("type", "0");
		m.put("info", "1".equals(result) ? "报到成功" : "报到失败");
		m.put("verifysn", r.get("verifysn"));
		return GSON.toJson(m);
	}

	/** Attaches the place (or SMBVerifyActivity's no-location addr text) to the record. */
	private String userVerifyPos(Map<String, String> f) {
		Map<String, String> r = record(val(f, "verifysn"));
		if (r == null) {
			return typeInfo("1", "流水号不存在");
		}
		for (String k : new String[] {"latitude", "lontitude", "addr", "city", "district", "street", "locationdes", "radius"}) {
			r.put(k, val(f, k));
		}
		return typeInfo("0", "上传成功");
	}

	/** LocationSearch: one day (beginDate..endDate) of a user's check-ins, for DataUtils.analyseDealInfo. */
	private String getUserVerifyPos(Map<String, String> f) {
		User u = user(val(f, "userid"));
		if (u == null) {
			return typeInfo("1", "用户不存在");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : inRange(u, val(f, "beginDate"), val(f, "endDate"))) {
			list.add(item(u, r));
		}
		Map<String, Object> m = map("type", "0");
		m.put("info", "返回成功");
		m.put("gettuserverifypos", list);
		return GSON.toJson(m);
	}

	/**
	 * HistorySearchActivity: check-ins in the range grouped by day (newest day first), filtered by
	 * status (1 passed, 2 failed, else all); success/fail count the whole range. status "1" when
	 * nothing is left to show.
	 */
	private String timeSchedule(Map<String, String> f) {
		User u = user(val(f, "userid"));
		if (u == null) {
			return map2("status", "1", "info", "用户不存在");
		}
		String status = val(f, "status");
		int success = 0, fail = 0;
		TreeMap<String, List<Map<String, String>>> days = new TreeMap<String, List<Map<String, String>>>(Collections.reverseOrder());
		for (Map<String, String> r : inRange(u, val(f, "beginDate"), val(f, "endDate"))) {
			boolean passed = "1".equals(r.get("verifyresult"));
			if (passed) {
				success++;
			} else {
				fail++;
			}
			if (("1".equals(status) && !passed) || ("2".equals(status) && passed)) {
				continue;
			}
			String day = r.get("verifytime").substring(0, 10);
			if (!days.containsKey(day)) {
				days.put(day, new ArrayList<Map<String, String>>());
			}
			days.get(day).add(item(u, r));
		}
		if (days.isEmpty()) {
			Map<String, Object> m = map("status", "1");
			m.put("info", "无相关纪录");
			m.put("success", String.valueOf(success));
			m.put("fail", String.valueOf(fail));
			return GSON.toJson(m);
		}
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<Map<String, String>>> e : days.entrySet()) {
			Map<String, Object> g = map("date", e.getKey());
			g.put("gtlist", e.getValue());
			groups.add(g);
		}
		Map<String, Object> m = map("status", "0");
		m.put("info", "返回成功");
		m.put("success", String.valueOf(success));
		m.put("fail", String.valueOf(fail));
		m.put("gettuserverifypos", groups);
		return GSON.toJson(m);
	}

	// ---- user-info, record and version servers: HttpRequest's JSON and multipart ----

	private String httpReq(HttpExchange ex, String path, String ct, byte[] body) throws IOException {
		JsonObject p;
		byte[] voice = null;
		String text;
		if (ct.startsWith("multipart/")) {
			List<byte[][]> parts = StubServer.multipartParts(ct, body);
			text = "";
			for (byte[][] part : parts) {
				String head = new String(part[0], StubServer.UTF8);
				if (head.contains("filename=")) {
					voice = part[1];
				} else {
					text = new String(part[1], StubServer.UTF8);
				}
			}
		} else {
			text = new String(body, StubServer.UTF8);
		}
		String q = ex.getRequestURI().getRawQuery();
		if (text.trim().isEmpty() && q != null) {
			text = URLDecoder.decode(q, "UTF-8");
		}
		try {
			JsonElement e = JsonParser.parseString(text.trim().isEmpty() ? "{}" : text);
			p = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return fail(RC_JSON);
		}
		synchronized (this) {
			if (path.equals("/authentication/user/register.do")) {
				return userRegister(p);
			} else if (path.equals("/authentication/user/login.do")) {
				return userLogin(p);
			} else if (path.equals("/authentication/bind/invcode.do")) {
				return bindInvcode(p);
			} else if (path.equals("/authentication/bind/voiceprintid.do")) {
				return bindVoiceprint(p);
			} else if (path.equals("/tmv_server/training/text.do")) {
				return trainingText(p);
			} else if (path.equals("/tmv_server/training/upload.do")) {
				return upload(p, voice);
			} else if (path.equals("/tmv_server/modelconfig/getconfig.do")) {
				return config(p);
			} else if (path.equals("/versionManagerServer/manageVersion/checkVersion")) {
				return checkVersion(ex, p);
			}
		}
		return null;
	}

	/** RegistReturnBean: result, available. */
	private String userRegister(JsonObject p) {
		String name = str(p, "username"), psw = str(p, "password");
		if (name.isEmpty() || psw.isEmpty() || users.containsKey(name)) {
			Map<String, Object> m = map("result", 1);
			m.put("returnCode", RC_FAILED);
			m.put("available", false);
			return GSON.toJson(m);
		}
		addUser(name, psw, "", str(p, "company"));
		User u = users.get(name);
		u.sex = str(p, "sex");
		u.age = str(p, "age");
		u.invcode = str(p, "invcode");
		Map<String, Object> m = map("result", 0);
		m.put("available", true);
		return GSON.toJson(m);
	}

	/** LoginReturnBean: result, username, invcode, sex, age, voiceprint_id. */
	private String userLogin(JsonObject p) {
		User u = users.get(str(p, "username"));
		if (u == null || !u.password.equals(str(p, "password"))) {
			return fail(RC_FAILED);
		}
		Map<String, Object> m = map("result", 0);
		m.put("username", u.phone);
		m.put("invcode", u.invcode);
		m.put("sex", u.sex);
		m.put("age", u.age);
		m.put("voiceprint_id", u.voiceprintId);
		return GSON.toJson(m);
	}

	/** InvcodeBean: result, available. */
	private String bindInvcode(JsonObject p) {
		User u = user(str(p, "username"));
		String code = str(p, "invcode");
		if (u == null || code.isEmpty()) {
			return fail(RC_FAILED);
		}
		u.invcode = code;
		Map<String, Object> m = map("result", 0);
		m.put("available", "true");
		return GSON.toJson(m);
	}

	/** SMBTrainActivity sends its uid as username. */
	private String bindVoiceprint(JsonObject p) {
		User u = user(str(p, "username"));
		String id = str(p, "voiceprint_id");
		if (u == null || id.isEmpty()) {
			return fail(RC_FAILED);
		}
		u.voiceprintId = id;
		return GSON.toJson(map("result", 0));
	}

	/** TextBean: result, session_id, interval, index, text[] of distinct digit strings. */
	private String trainingText(JsonObject p) {
		String type = str(p, "text_type").toUpperCase();
		int digits, count;
		if (type.isEmpty() || type.contains("8_5") && type.contains("TRAIN") || type.equals("4097")) {
			digits = 8;
			count = 5;
		} else if (type.contains("6_12") || type.equals("4098")) {
			digits = 6;
			count = 12;
		} else if (type.contains("6_18") || type.equals("4099")) {
			digits = 6;
			count = 18;
		} else if (type.contains("VERIF") || type.equals("8193")) {
			digits = 8;
			count = 1;
		} else if (type.equals("8194")) {
			digits = 6;
			count = 1;
		} else {
			return fail(RC_TEXTTYPE_INVALID);
		}
		Set<String> texts = new LinkedHashSet<String>();
		while (texts.size() < count) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digits; i++) {
				sb.append(RANDOM.nextInt(10));
			}
			texts.add(sb.toString());
		}
		String sid = Long.toHexString(System.currentTimeMillis()) + Integer.toHexString(RANDOM.nextInt(0x10000));
		sessions.put(sid, new TreeMap<String, byte[]>());
		Map<String, Object> m = map("result", 0);
		m.put("session_id", sid);
		m.put("interval", 60);
		m.put("index", 0);
		m.put("text", texts.toArray(new String[0]));
		return GSON.toJson(m);
	}

	/** Keeps the voice under its voice_index in the session. */
	private String upload(JsonObject p, byte[] voice) {
		Map<String, byte[]> s = sessions.get(str(p, "session_id"));
		if (s == null) {
			return fail(RC_ID_INVALID);
		}
		if (voice == null || voice.length == 0) {
			return fail(RC_FAILED);
		}
		s.put(str(p, "voice_index"), voice);
		Map<String, Object> m = map("result", 0);
		m.put("session_id", str(p, "session_id"));
		m.put("index", s.size());
		return GSON.toJson(m);
	}

	/** ConfigBean: result, configInfo[] (the app's training and check-in settings). */
	private String config(JsonObject p) {
		Map<String, Object> c = map("trainNum", 5);
		c.put("vertifyNum", 3);
		c.put("vertifyType", 8193);
		c.put("trainType", 4097);
		c.put("configVersion", 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(c);
		Map<String, Object> m = map("result", 0);
		m.put("configtype", str(p, "configtype"));
		m.put("configInfo", list);
		return GSON.toJson(m);
	}

	/** VersionBean: the client's versionCode (or versionName) against the version offered. */
	private String checkVersion(HttpExchange ex, JsonObject p) {
		String client = str(p, "versionCode");
		if (client.isEmpty()) {
			client = str(p, "versionName");
		}
		if (client.isEmpty()) {
			return fail(RC_FAILED);
		}
		String addr = address(ex);
		Map<String, Object> m = map("result", 0);
		m.put("isNewVersion", compareVersions(versionNum, client) > 0);
		m.put("apkName", addr.substring(addr.lastIndexOf('/') + 1));
		m.put("downLoadUrl", addr);
		m.put("bugRecord", versionDes);
		return GSON.toJson(m);
	}

	// ---- helpers ----

	private User user(String phoneOrUid) {
		if (phoneOrUid == null) {
			return null;
		}
		User u = users.get(phoneOrUid);
		if (u != null) {
			return u;
		}
		for (User x : users.values()) {
			if (x.uid.equals(phoneOrUid)) {
				return x;
			}
		}
		return null;
	}

	private Map<String, String> record(String sn) {
		if (sn == null || sn.isEmpty()) {
			return null;
		}
		for (Map<String, String> r : records) {
			if (sn.equals(r.get("verifysn"))) {
				return r;
			}
		}
		return null;
	}

	private Map<String, String> newRecord(User u, String result, String time) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("verifysn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextSn++));
		r.put("userid", u.uid);
		r.put("verifytime", time);
		r.put("verifyresult", result);
		r.put("latitude", "");
		r.put("lontitude", "");
		r.put("addr", "");
		r.put("locationdes", "");
		records.add(r);
		return r;
	}

	/** The user's records whose day lies in [begin, end] (either order), by time. */
	private List<Map<String, String>> inRange(User u, String begin, String end) {
		String b = day(begin), e = day(end);
		if (b.compareTo(e) > 0) {
			String t = b;
			b = e;
			e = t;
		}
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records) {
			String d = r.get("verifytime").substring(0, 10);
			if (u.uid.equals(r.get("userid")) && d.compareTo(b) >= 0 && d.compareTo(e) <= 0) {
				out.add(r);
			}
		}
		Collections.sort(out, new java.util.Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> x, Map<String, String> y) {
				return x.get("verifytime").compareTo(y.get("verifytime"));
			}
		});
		return out;
	}

	/** The reply item DataUtils.analyseDealInfo and HistorySearchActivity read. */
	private static Map<String, String> item(User u, Map<String, String> r) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("verifysn", r.get("verifysn"));
		m.put("verifyname", u.realName);
		m.put("verifyuserid", u.uid);
		m.put("verifytime", r.get("verifytime"));
		m.put("verifyresult", "1".equals(r.get("verifyresult")) ? PASSED : FAILED);
		m.put("verifylatitude", r.get("latitude"));
		m.put("verifylontitude", r.get("lontitude"));
		m.put("verifyaddr", r.get("addr"));
		m.put("verifylocationdes", r.get("locationdes"));
		return m;
	}

	/** yyyy-MM-dd from any text holding year, month and day in that order ("" stays ""). */
	static String day(String s) {
		Matcher m = Pattern.compile("(\\d{4})\\D*(\\d{1,2})\\D*(\\d{1,2})").matcher(s == null ? "" : s);
		if (!m.find()) {
			return "";
		}
		return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Dotted versions compared part by part as numbers ("2.4.10" > "2.4.9"). */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\D+"), y = b.trim().split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private String address(HttpExchange ex) {
		String a = address;
		if (a != null) {
			return a;
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty()) {
			host = "127.0.0.1:" + ex.getLocalAddress().getPort();
		}
		return "http://" + host + APK_PATH;
	}

	private static String val(Map<String, String> f, String k) {
		String v = f.get(k);
		return v == null ? "" : v;
	}

	private static String str(JsonObject p, String k) {
		JsonElement e = p.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static Map<String, Object> map(String k, Object v) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(k, v);
		return m;
	}

	private static String map2(String k1, String v1, String k2, String v2) {
		Map<String, Object> m = map(k1, v1);
		m.put(k2, v2);
		return GSON.toJson(m);
	}

	private static String typeInfo(String type, String info) {
		return map2("type", type, "info", info);
	}

	private static String fail(int code) {
		Map<String, Object> m = map("result", 1);
		m.put("returnCode", code);
		return GSON.toJson(m);
	}

	/** A small zip (an APK is one) of about 4 KB, stored uncompressed, for UpDateThread to download. */
	static synchronized byte[] apk() throws IOException {
		if (apk == null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; sb.length() < 4000; i++) {
				sb.append("stub update package, line ").append(i).append('\n');
			}
			byte[] text = sb.toString().getBytes(StubServer.UTF8);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bo);
			ZipEntry e = new ZipEntry("assets/update.txt");
			e.setMethod(ZipEntry.STORED);
			e.setSize(text.length);
			CRC32 crc = new CRC32();
			crc.update(text);
			e.setCrc(crc.getValue());
			zip.putNextEntry(e);
			zip.write(text);
			zip.closeEntry();
			zip.close();
			apk = bo.toByteArray();
		}
		return apk;
	}
}
