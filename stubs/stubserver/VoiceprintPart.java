/*
 * Stand-in for the voiceprint server the SDK (com.welbeno.smb.android) talks to, which cannot be
 * had here. Serves the SMBConstant.UrlConstant paths: access tokens for the app_id/app_secret it
 * was started with, training and verification texts with sessions, uploads, voiceprints and
 * voiceprint groups, all in memory. Requests are JSON bodies, or multipart with the JSON fields as
 * form fields and the audio in SmbOperator.VOICE_PART. Scores are a plain likeness of the audio:
 * the mean log spectrum (24 mel bands, 80-4000 Hz, voiced frames only) of the voice is correlated
 * with that of the enrolment audio (see likeness). Every reply carries errcode (0 = ok) and errmsg.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welbeno.smb.android.constant.SMBConstant.UrlConstant;
import com.welbeno.smb.android.model.SmbOperator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class VoiceprintPart {
	// error codes, as VoiceprintConfig.WebServiceReturnCode / data.Constants name them
	static final int E_FAILED = 10000, E_TEXT_TYPE = 10001, E_APP = 10002, E_ID = 10004, E_INDEX = 10007,
			E_UNFINISHED = 10008, E_NO_VOICEPRINT = 10009, E_VOLUME_LOW = 20004, E_SESSION = 20012,
			E_TOKEN = 20016, E_NO_GROUP = 40001, E_GROUP_EXISTS = 40002, E_GROUP_FULL = 40007;
	static final int TRAIN_COUNT = 5;
	/** seconds a session stays valid (the texts' interval) */
	static final int INTERVAL = 600;
	/** likeness a verification needs to pass */
	static final double PASS = 0.85;
	static final int RATE = 16000, FRAME = 1024, BANDS = 24;

	private final String appId, appSecret;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final Set<String> tokens = new HashSet<String>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, Voiceprint> voiceprints = new HashMap<String, Voiceprint>();
	private final Map<String, Group> groups = new HashMap<String, Group>();

	static class Session {
		String id, kind, voiceprintId, groupId;
		long created = System.currentTimeMillis();
		TreeMap<Integer, byte[]> voices = new TreeMap<Integer, byte[]>();
		byte[] voice;
	}

	static class Voiceprint {
		List<byte[]> audio;
		double[] profile;
	}

	static class Group {
		int capacity;
		Set<String> members = new LinkedHashSet<String>();
	}

	public VoiceprintPart(String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}


	/** Forgets every access token issued so far (as when they expire); returns how many there were. */
	public synchronized int forgetTokens() {
		int n = tokens.size();
		tokens.clear();
		return n;
	}

	/** Ages every open session by that many seconds, as if the time had passed (they last INTERVAL). */
	public synchronized void passTime(int seconds) {
		for (Session s : sessions.values()) {
			s.created -= seconds * 1000L;
		}
	}

	/** Voices held in open training sessions (a session is closed when its voiceprint is made). */
	public synchronized int trainingVoices() {
		int n = 0;
		for (Session s : sessions.values()) {
			n += "train".equals(s.kind) ? s.voices.size() : 0;
		}
		return n;
	}

	public void register(HttpServer s) {
		HttpHandler h = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		};
		String[] paths = { UrlConstant.ACCESS_TOKEN_GET, UrlConstant.TEXT_TRAINING_GET, UrlConstant.VOICE_TRAINING_UPLOAD,
				UrlConstant.VOICEPRINT_TRAINING_CREATE, UrlConstant.TEXT_VERIFICATION_GET, UrlConstant.VOICE_VERIFICATION_UPLOAD,
				UrlConstant.VERIFICATION_SCORE, UrlConstant.VOICEPRINT_EXISTENT, UrlConstant.VOICEPRINT_REMOVE,
				UrlConstant.TEXT_IDENTIFICATION_GET, UrlConstant.VOICE_IDENTIFICATION_UPLOAD, UrlConstant.IDENTIFICATION_SCORE,
				UrlConstant.VPGROUP_CREATE, UrlConstant.VPGROUP_GROUP, UrlConstant.VPGROUP_UNGROUP, UrlConstant.VPGROUP_CLEAN,
				UrlConstant.VPGROUP_REMOVE };
		for (String p : paths) {
			s.createContext("/" + p, h);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Map<String, Object> out;
		try {
			byte[] body = StubServer.readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> f = new HashMap<String, String>();
			byte[] voice = null;
			if (type != null && type.startsWith("multipart/")) {
				for (Map.Entry<String, byte[]> e : StubServer.parseMultipart(type, body).entrySet()) {
					if (SmbOperator.VOICE_PART.equals(e.getKey())) {
						voice = e.getValue();
					} else {
						f.put(e.getKey().trim(), new String(e.getValue(), StubServer.UTF8));
					}
				}
			} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				for (Map.Entry<String, String> e : StubServer.parseForm(new String(body, StubServer.UTF8)).entrySet()) {
					f.put(e.getKey().trim(), e.getValue());
				}
			} else if (body.length > 0) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StubServer.UTF8)).getAsJsonObject().entrySet()) {
					if (!e.getValue().isJsonNull()) {
						f.put(e.getKey().trim(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
					}
				}
			}
			synchronized (this) {
				out = answer(ex.getRequestURI().getPath(), f, voice);
			}
		} catch (RuntimeException e) {
			out = error(E_FAILED, "bad request: " + e);
		}
		StubServer.replyJson(ex, gson.toJson(out));
	}

	private Map<String, Object> answer(String path, Map<String, String> f, byte[] voice) {
		if (path.equals("/" + UrlConstant.ACCESS_TOKEN_GET)) {
			if (!appId.equals(f.get("app_id")) || !appSecret.equals(f.get("app_secret"))) {
				return error(E_APP, "app_id or app_secret is wrong");
			}
			String token = newId();
			tokens.add(token);
			return ok("access_token", token);
		}
		String token = f.get("access_token");
		// SMBTrainActivity asks for its training text directly, with access_token "0"
		boolean directText = path.equals("/" + UrlConstant.TEXT_TRAINING_GET) && "0".equals(token);
		if (!directText && !tokens.contains(token)) {
			return error(E_TOKEN, "access_token is invalid");
		}
		for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
			if (System.currentTimeMillis() - it.next().created > INTERVAL * 1000L) {
				it.remove();
			}
		}
		String vpId = str(f, "voiceprint_id");
		String groupId = str(f, "vpgroup_id");
		Session s;
		if (path.equals("/" + UrlConstant.TEXT_TRAINING_GET)) {
			if (integer(f, "text_type", 4097) != 4097) {
				return error(E_TEXT_TYPE, "text_type is not supported");
			}
			Set<String> texts = new LinkedHashSet<String>();
			while (texts.size() < TRAIN_COUNT) {
				texts.add(digits(8));
			}
			s = newSession("train");
			s.voiceprintId = vpId;
			return ok("session_id", s.id, "text", gson.toJson(texts), "interval", INTERVAL);
		}
		if (path.equals("/" + UrlConstant.VOICE_TRAINING_UPLOAD)) {
			if ((s = session(f, "train")) == null) {
				return error(E_SESSION, "session_id is invalid or expired");
			}
			int index = integer(f, "voice_index", s.voices.size() + 1);
			if (index < 1 || index > TRAIN_COUNT) {
				return error(E_INDEX, "voice_index must be 1.." + TRAIN_COUNT);
			}
			if (profile(voice) == null) {
				return error(E_VOLUME_LOW, "no voice in the audio");
			}
			s.voices.put(index, voice);
			return ok("session_id", s.id, "uploaded_count", s.voices.size());
		}
		if (path.equals("/" + UrlConstant.VOICEPRINT_TRAINING_CREATE)) {
			if ((s = session(f, "train")) == null) {
				return error(E_SESSION, "session_id is invalid or expired");
			}
			if ("true".equals(f.get("with_voice"))) {
				if (profile(voice) == null) {
					return error(E_VOLUME_LOW, "no voice in the audio");
				}
				s.voices.put(integer(f, "voice_index", TRAIN_COUNT), voice);
			}
			if (s.voices.size() < TRAIN_COUNT) {
				return error(E_UNFINISHED, "uploaded " + s.voices.size() + " of " + TRAIN_COUNT + " voices");
			}
			Group g = groupId == null ? null : groups.get(groupId);
			if (groupId != null && g == null) {
				return error(E_NO_GROUP, "vpgroup does not exist");
			}
			String id = vpId != null ? vpId : s.voiceprintId != null ? s.voiceprintId : newId();
			if (g != null && !g.members.contains(id) && g.members.size() >= g.capacity) {
				return error(E_GROUP_FULL, "vpgroup is full");
			}
			Voiceprint vp = new Voiceprint();
			vp.audio = new ArrayList<byte[]>(s.voices.values());
			double[] sum = new double[BANDS];
			for (byte[] a : vp.audio) {
				double[] p = profile(a);
				for (int b = 0; b < BANDS; b++) {
					sum[b] += p[b] / vp.audio.size();
				}
			}
			vp.profile = sum;
			voiceprints.put(id, vp);
			if (g != null) {
				g.members.add(id);
			}
			sessions.remove(s.id);
			return ok("voiceprint_id", id);
		}
		if (path.equals("/" + UrlConstant.TEXT_VERIFICATION_GET) || path.equals("/" + UrlConstant.TEXT_IDENTIFICATION_GET)) {
			boolean verify = path.equals("/" + UrlConstant.TEXT_VERIFICATION_GET);
			if (verify && (vpId == null || !voiceprints.containsKey(vpId))) {
				return error(E_NO_VOICEPRINT, "voiceprint does not exist");
			}
			if (!verify && (groupId == null || !groups.containsKey(groupId))) {
				return error(E_NO_GROUP, "vpgroup does not exist");
			}
			int textType = integer(f, "text_type", 8193);
			if (textType != 8193 && textType != 8194) {
				return error(E_TEXT_TYPE, "text_type is not supported");
			}
			s = newSession(verify ? "verify" : "identify");
			s.voiceprintId = vpId;
			s.groupId = groupId;
			return ok("session_id", s.id, "text", digits(textType == 8193 ? 8 : 6), "interval", INTERVAL);
		}
		if (path.equals("/" + UrlConstant.VOICE_VERIFICATION_UPLOAD) || path.equals("/" + UrlConstant.VOICE_IDENTIFICATION_UPLOAD)) {
			if ((s = session(f, path.equals("/" + UrlConstant.VOICE_VERIFICATION_UPLOAD) ? "verify" : "identify")) == null) {
				return error(E_SESSION, "session_id is invalid or expired");
			}
			if (profile(voice) == null) {
				return error(E_VOLUME_LOW, "no voice in the audio");
			}
			s.voice = voice;
			return ok("session_id", s.id, "uploaded_count", 1);
		}
		if (path.equals("/" + UrlConstant.VERIFICATION_SCORE) || path.equals("/" + UrlConstant.IDENTIFICATION_SCORE)) {
			boolean verify = path.equals("/" + UrlConstant.VERIFICATION_SCORE);
			if ((s = session(f, verify ? "verify" : "identify")) == null) {
				return error(E_SESSION, "session_id is invalid or expired");
			}
			byte[] audio = "true".equals(f.get("with_voice")) ? voice : s.voice;
			if (audio == null) {
				return error(E_UNFINISHED, "no voice uploaded");
			}
			double[] p = profile(audio);
			if (p == null) {
				return error(E_VOLUME_LOW, "no voice in the audio");
			}
			if (verify) {
				Voiceprint vp = voiceprints.get(s.voiceprintId);
				if (vp == null) {
					return error(E_NO_VOICEPRINT, "voiceprint does not exist");
				}
				double like = likeness(p, vp.profile);
				sessions.remove(s.id);
				return ok("session_id", s.id, "voiceprint_id", s.voiceprintId, "score", round(like * 100), "passed", like >= PASS);
			}
			Group g = groups.get(s.groupId);
			if (g == null) {
				return error(E_NO_GROUP, "vpgroup does not exist");
			}
			List<Map<String, Object>> tops = new ArrayList<Map<String, Object>>();
			for (String m : g.members) {
				Map<String, Object> t = new LinkedHashMap<String, Object>();
				t.put("voiceprint_id", m);
				t.put("score", round(likeness(p, voiceprints.get(m).profile) * 100));
				tops.add(t);
			}
			Collections.sort(tops, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Double.compare((Double) b.get("score"), (Double) a.get("score"));
				}
			});
			int topN = Math.max(1, integer(f, "top_n", 1));
			sessions.remove(s.id);
			return ok("session_id", s.id, "vpgroup_id", s.groupId, "tops", tops.subList(0, Math.min(topN, tops.size())));
		}
		if (path.equals("/" + UrlConstant.VOICEPRINT_EXISTENT) || path.equals("/" + UrlConstant.VOICEPRINT_REMOVE)) {
			if (vpId == null) {
				return error(E_ID, "voiceprint_id is missing");
			}
			if (path.equals("/" + UrlConstant.VOICEPRINT_EXISTENT)) {
				return ok("voiceprint_id", vpId, "existed", voiceprints.containsKey(vpId));
			}
			for (Group g : groups.values()) {
				g.members.remove(vpId);
			}
			return ok("voiceprint_id", vpId, "removed", voiceprints.remove(vpId) != null);
		}
		// voiceprint groups
		if (path.equals("/" + UrlConstant.VPGROUP_CREATE)) {
			String id = groupId != null ? groupId : newId();
			if (groups.containsKey(id)) {
				return error(E_GROUP_EXISTS, "vpgroup already exists");
			}
			Group g = new Group();
			g.capacity = Math.max(1, integer(f, "capcity", 100));
			groups.put(id, g);
			return ok("vpgroup_id", id, "capcity", g.capacity);
		}
		Group g = groupId == null ? null : groups.get(groupId);
		if (g == null) {
			return error(E_NO_GROUP, "vpgroup does not exist");
		}
		if (path.equals("/" + UrlConstant.VPGROUP_GROUP)) {
			if (vpId == null || !voiceprints.containsKey(vpId)) {
				return error(E_NO_VOICEPRINT, "voiceprint does not exist");
			}
			if (!g.members.contains(vpId) && g.members.size() >= g.capacity) {
				return error(E_GROUP_FULL, "vpgroup is full");
			}
			g.members.add(vpId);
			return ok("vpgroup_id", groupId, "voiceprint_id", vpId, "count", g.members.size());
		}
		if (path.equals("/" + UrlConstant.VPGROUP_UNGROUP)) {
			boolean removed = vpId != null && g.members.remove(vpId);
			return ok("vpgroup_id", groupId, "voiceprint_id", vpId, "ungrouped", removed, "count", g.members.size());
		}
		if (path.equals("/" + UrlConstant.VPGROUP_CLEAN)) {
			g.members.clear();
			return ok("vpgroup_id", groupId, "count", 0);
		}
		if (path.equals("/" + UrlConstant.VPGROUP_REMOVE)) {
			groups.remove(groupId);
			return ok("vpgroup_id", groupId, "removed", true);
		}
		return error(E_FAILED, "unknown path " + path);
	}

	// ---- helpers ----

	private Session newSession(String kind) {
		Session s = new Session();
		s.id = newId();
		s.kind = kind;
		sessions.put(s.id, s);
		return s;
	}

	private Session session(Map<String, String> f, String kind) {
		Session s = sessions.get(f.get("session_id"));
		return s != null && s.kind.equals(kind) ? s : null;
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** a field's text; absent, empty or "null" give null */
	private static String str(Map<String, String> f, String key) {
		String v = f.get(key);
		return v == null || v.trim().length() == 0 || v.equals("null") ? null : v.trim();
	}

	private static int integer(Map<String, String> f, String key, int dflt) {
		String v = str(f, key);
		return v == null ? dflt : (int) Double.parseDouble(v);
	}

	private static double round(double v) {
		return Math.round(v * 10) / 10.0;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("errcode", 0);
		m.put("errmsg", "ok");
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> error(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("errcode", code);
		m.put("errmsg", msg);
		return m;
	}

	// ---- the likeness measure ----

	/**
	 * Likeness of two band profiles, 0..1: the mean of the correlation of the profiles (overall
	 * shape) and of their band-to-band steps (where the harmonics and formants fall).
	 */
	static double likeness(double[] a, double[] b) {
		double[] da = new double[BANDS - 1], db = new double[BANDS - 1];
		for (int i = 0; i < BANDS - 1; i++) {
			da[i] = a[i + 1] - a[i];
			db[i] = b[i + 1] - b[i];
		}
		return (Math.max(0, correlation(a, b)) + Math.max(0, correlation(da, db))) / 2;
	}

	private static double correlation(double[] a, double[] b) {
		double ma = 0, mb = 0;
		for (int i = 0; i < a.length; i++) {
			ma += a[i] / a.length;
			mb += b[i] / b.length;
		}
		double ab = 0, aa = 0, bb = 0;
		for (int i = 0; i < a.length; i++) {
			ab += (a[i] - ma) * (b[i] - mb);
			aa += (a[i] - ma) * (a[i] - ma);
			bb += (b[i] - mb) * (b[i] - mb);
		}
		return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
	}

	/**
	 * Mean log energy in 24 mel bands (80-4000 Hz) over the voiced frames of 16 kHz 16-bit LE mono
	 * PCM (a WAV header is skipped); null when there is no voiced frame.
	 */
	static double[] profile(byte[] audio) {
		if (audio == null) {
			return null;
		}
		int off = 0;
		if (audio.length > 12 && new String(audio, 0, 4, StubServer.UTF8).equals("RIFF")) {
			off = 44;
			for (int p = 12; p + 8 <= audio.length; ) {
				int len = (audio[p + 4] & 0xff) | (audio[p + 5] & 0xff) << 8 | (audio[p + 6] & 0xff) << 16 | (audio[p + 7] & 0xff) << 24;
				if (new String(audio, p, 4, StubServer.UTF8).equals("data")) {
					off = p + 8;
					break;
				}
				p += 8 + len + (len & 1);
			}
		}
		int n = Math.max(0, (audio.length - off) / 2);
		double[] x = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = (short) ((audio[off + 2 * i] & 0xff) | audio[off + 2 * i + 1] << 8);
		}
		int frames = n < FRAME ? 0 : (n - FRAME) / (FRAME / 2) + 1;
		double[] rms = new double[frames];
		double max = 0;
		for (int t = 0; t < frames; t++) {
			for (int i = 0; i < FRAME; i++) {
				rms[t] += x[t * FRAME / 2 + i] * x[t * FRAME / 2 + i];
			}
			rms[t] = Math.sqrt(rms[t] / FRAME);
			max = Math.max(max, rms[t]);
		}
		// band edges in DFT bins
		int[] edge = new int[BANDS + 1];
		double lo = mel(80), hi = mel(4000);
		for (int b = 0; b <= BANDS; b++) {
			double hz = 700 * (Math.pow(10, (lo + (hi - lo) * b / BANDS) / 2595) - 1);
			edge[b] = (int) Math.round(hz * FRAME / RATE);
		}
		double[] cos = new double[FRAME], sin = new double[FRAME], win = new double[FRAME];
		for (int i = 0; i < FRAME; i++) {
			cos[i] = Math.cos(2 * Math.PI * i / FRAME);
			sin[i] = Math.sin(2 * Math.PI * i / FRAME);
			win[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (FRAME - 1));
		}
		double[] sum = new double[BANDS];
		int voiced = 0;
		double[] w = new double[FRAME];
		for (int t = 0; t < frames; t++) {
			if (rms[t] < 100 || rms[t] < 0.1 * max) {
				continue;
			}
			for (int i = 0; i < FRAME; i++) {
				w[i] = x[t * FRAME / 2 + i] * win[i];
			}
			for (int b = 0; b < BANDS; b++) {
				double e = 1e-3;
				for (int k = edge[b]; k < Math.max(edge[b + 1], edge[b] + 1); k++) {
					double re = 0, im = 0;
					for (int i = 0, j = 0; i < FRAME; i++, j = (j + k) % FRAME) {
						re += w[i] * cos[j];
						im += w[i] * sin[j];
					}
					e += re * re + im * im;
				}
				sum[b] += Math.log(e);
			}
			voiced++;
		}
		if (voiced == 0) {
			return null;
		}
		for (int b = 0; b < BANDS; b++) {
			sum[b] /= voiced;
		}
		return sum;
	}

	private static double mel(double hz) {
		return 2595 * Math.log10(1 + hz / 700);
	}
}
