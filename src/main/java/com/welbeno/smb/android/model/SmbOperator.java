/*
 * Every request ends in post, which builds the URL from the static host and port, sends a
 * fixed-length body and returns the reply text even for error statuses that carry JSON. The token
 * path runs getAccessToken, then getToken when the stored token is empty, and getToken itself
 * posts through sendHttpData. requestText ties these together: it adds the token, sends JSON or
 * multipart, parses the errcode and retries once with a fresh token. It turns any SmbException
 * into an error JSON string. Token reads, fetches and clears all lock on SmbOperator.class, so
 * they never interleave across instances.
 */
package com.welbeno.smb.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.welbeno.smb.android.api.SMBAPIConstant;
import com.welbeno.smb.android.bean.BaseSmbBean;
import com.welbeno.smb.android.bean.SmbResultBean;
import com.welbeno.smb.android.constant.SMBConstant;
import com.welbeno.smb.android.constant.SMBConstant.ErrorConstant;
import com.welbeno.smb.android.http.Observer.AccessToken;
import com.welbeno.smb.android.http.Observer.TokenObservice;
import com.welbeno.smb.android.utils.JsonPluginsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 各 operator 的公共部分：服务器地址、应用凭证、access_token，以及发 JSON / 上传语音。
 * 地址和凭证是静态的：operator 都是无参 new 出来的，共用 SmbController.initAddress /
 * initConfigParam 最近一次给的值。access_token 存在共享的 AccessToken 里，挂在上面的
 * TokenObservice 随之更新，getAccessToken 从它取。网络与解析失败抛 SmbException，
 * 错误码取自 SMBConstant.ErrorConstant。
 */
public class SmbOperator {
	/** 上传语音时语音数据所在的 multipart 字段名 */
	public static final String VOICE_PART = "voice_data";

	/**
	 * The setters write these fields and post reads them without a lock, so volatile makes a
	 * change from one thread visible to requests running on another.
	 */
	private static volatile String ip;
	private static volatile String port;
	private static volatile String app_id;
	private static volatile String app_secret;
	private static volatile String grant_type = "client_credentials";

	private static final AccessToken accessToken = new AccessToken();
	/**
	 * Attaching in the static initializer ties the observer to the shared token before any
	 * instance can call getToken, and getToken reads its return value back from tokenObservice.
	 */
	private static final TokenObservice tokenObservice = new TokenObservice("", accessToken);
	static {
		accessToken.attach(tokenObservice);
	}

	/** 最近一次取文本时的文本类型；训练同时上传语音时据此决定 voice_index */
	protected int text_type = SMBAPIConstant.TEXT_TYPE_TRAINING_8_5;

	public static void setUrl(String url) {
		ip = url;
		clearToken();
	}

	public static void setPort(String p) {
		port = p;
		clearToken();
	}

	public static String getUrl() {
		return ip;
	}

	public static String getPort() {
		return port;
	}

	public static void setApp_id(String id) {
		app_id = id;
		clearToken();
	}

	public static void setApp_secret(String secret) {
		app_secret = secret;
		clearToken();
	}

	public static void setGrant_type(String type) {
		grant_type = type;
		clearToken();
	}

	public void setText_type(int type) {
		text_type = type;
	}

	/** 地址或凭证变了，旧 token 不再可用 */
	private static void clearToken() {
		// Clearing takes the same class lock as getToken, so a clear cannot land in the middle of
		// a fetch that is storing its token.
		synchronized (SmbOperator.class) {
			accessToken.setAccess_tomen("");
		}
	}

	/**
	 * 向服务器重新申请 access_token 并保存；应答里没有 token 时抛出带服务器 errcode/errmsg 的 SmbException。
	 */
	public String getToken() throws SmbException {
		// The class-wide lock lets only one token request run at a time; a caller that was waiting
		// in getAccessToken then finds the stored token and skips the fetch.
		synchronized (SmbOperator.class) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(SMBConstant.parameter.APP_ID, app_id);
			map.put(SMBConstant.parameter.APP_SECRET, app_secret);
			map.put(SMBConstant.parameter.GRANT_TYPE, grant_type);
			String reply = sendHttpData(SMBConstant.UrlConstant.ACCESS_TOKEN_GET, formJsonString(map));
			SmbResultBean bean = jsonToBean(reply, SmbResultBean.class);
			if (bean.getAccess_token() == null || bean.getAccess_token().length() == 0) {
				throw new SmbException(bean);
			}
			accessToken.setAccess_tomen(bean.getAccess_token());
			return tokenObservice.getAccessToken();
		}
	}

	/** 保存着的 access_token，没有时先去取 */
	public String getAccessToken() throws SmbException {
		synchronized (SmbOperator.class) {
			String token = tokenObservice.getAccessToken();
			// An empty string counts as absent, and that is exactly what clearToken stores, so
			// after any setter the next use fetches a new token.
			return token == null || token.length() == 0 ? getToken() : token;
		}
	}

	public String formJsonString(HashMap<String, Object> map) {
		return new Gson().toJson(map);
	}

	/** POST JSON 到 http://ip:port/path，返回应答文本 */
	public String sendHttpData(String path, String json) throws SmbException {
		try {
			return post(path, "application/json; charset=utf-8", json.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw error(ErrorConstant.UnsupportedEncodingException, e.toString(), e);
		}
	}

	/**
	 * 上传语音：multipart/form-data，json 里的每个字段一个表单项，语音数据放在 VOICE_PART 项里。
	 */
	public String upLoadvoice(String path, String json, byte[] voice) throws SmbException {
		// A fresh random boundary per call, hex digits only, is very unlikely to occur inside the
		// voice bytes or the field values.
		String boundary = "----smb" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			JsonObject fields;
			try {
				// Malformed text and valid JSON that is not an object, such as an array, both
				// throw a RuntimeException here and are reported as a JSON syntax error.
				fields = JsonParser.parseString(json).getAsJsonObject();
			} catch (RuntimeException e) {
				throw error(ErrorConstant.JSONSYNTAXEXCEPTION, e.toString(), e);
			}
			for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
				// Null fields are left out entirely rather than sent as the text "null".
				if (field.getValue().isJsonNull()) {
					continue;
				}
				// Primitives are sent bare, so "abc" goes as abc and 5 as 5, while arrays and
				// objects go as their JSON text.
				String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString();
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
			}
			// The voice part is always written; with null voice it is an empty file part.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + VOICE_PART
					+ "\"; filename=\"voice.wav\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			if (voice != null) {
				body.write(voice);
			}
			// The leading CRLF belongs to the closing delimiter rather than to the data, so a
			// receiver strips exactly that and voice bytes ending in CR LF arrive intact.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			throw error(ErrorConstant.UnsupportedEncodingException, e.toString(), e);
		}
		// Buffering the whole body first gives post the exact length it needs for fixed-length
		// streaming.
		return post(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	public <T> T jsonToBean(String json, Class<T> cls) throws SmbException {
		T bean;
		try {
			bean = JsonPluginsUtil.jsonToBean(json, cls);
		} catch (JsonParseException e) {
			throw error(ErrorConstant.JSONSYNTAXEXCEPTION, e.toString(), e);
		}
		// A null result from the util becomes a JSONException, so callers never receive null.
		if (bean == null) {
			throw error(ErrorConstant.JSONException, "empty reply", null);
		}
		return bean;
	}

	/**
	 * 识别与声纹组接口（返回应答原文、不声明 SmbException）共用：带上 access_token 发出，
	 * voice 不为 null 时连同语音上传；errcode 20016 时换新 token 重发一次。出错时返回同样形状的
	 * 错误 JSON（errcode 为 SMBConstant.ErrorConstant 或服务器的码，errmsg 为说明）。
	 */
	protected String requestText(String path, HashMap<String, Object> map, byte[] voice) {
		try {
			// The token is put into the caller's map, so the map is changed and keeps the token
			// afterwards.
			map.put(SMBConstant.parameter.ACCESS_TOKEN, getAccessToken());
			String reply = voice == null ? sendHttpData(path, formJsonString(map)) : upLoadvoice(path, formJsonString(map), voice);
			// The reply is parsed only to read errcode; a reply that does not parse throws and
			// becomes error JSON even if the send worked.
			if (jsonToBean(reply, BaseSmbBean.class).getErrcode() == SMBConstant.parameter.ACCESSTOKEN_TIMEOU) {
				// getToken is called rather than getAccessToken, because getAccessToken would hand
				// back the same stale stored token.
				map.put(SMBConstant.parameter.ACCESS_TOKEN, getToken());
				// Only one retry: the second reply is returned whatever its errcode.
				reply = voice == null ? sendHttpData(path, formJsonString(map)) : upLoadvoice(path, formJsonString(map), voice);
			}
			return reply;
		} catch (SmbException e) {
			HashMap<String, Object> err = new HashMap<String, Object>();
			err.put(SMBConstant.parameter.ERRCODE, e.getErrorCode());
			// String.valueOf turns a null message into the text "null", so errmsg is never
			// missing.
			err.put(SMBConstant.parameter.ERRMSG, e.getError() != null ? e.getError() : String.valueOf(e.getMessage()));
			return formJsonString(err);
		}
	}

	private static String post(String path, String contentType, byte[] body) throws SmbException {
		// Copying the volatile fields into locals makes the check and the URL use the same values,
		// even if a setter runs in between.
		String host = ip;
		String p = port;
		if (host == null || host.trim().length() == 0) {
			throw error(ErrorConstant.URLERROR, SMBConstant.ErrorMassage.URLERROR, null);
		}
		String url = "http://" + host.trim() + (p == null || p.trim().length() == 0 ? "" : ":" + p.trim())
				+ "/" + (path.startsWith("/") ? path.substring(1) : path);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(SMBConstant.parameter.CONNECTTIMEOUT);
			conn.setReadTimeout(SMBConstant.parameter.READTIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// The Content-Length is sent up front and the body is streamed without chunking;
			// body.length must match what is written.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			// getInputStream throws for a status of 400 or above, so the error stream is read
			// instead; it can be null, which leaves the reply empty.
			InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
			String reply = "";
			if (in != null) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				in.close();
				reply = new String(buf.toByteArray(), "UTF-8");
			}
			// 出错状态但带着 JSON 的应答交给调用方解析 errcode
			if (status != HttpURLConnection.HTTP_OK && !reply.trim().startsWith("{")) {
				// Any non-200 status with a body that does not start with "{" fails, including
				// other 2xx codes.
				throw error(ErrorConstant.IOException, "HTTP " + status + " " + url, null);
			}
			return reply;
		} catch (SocketTimeoutException e) {
			throw error(ErrorConstant.ConnectTimeoutException, e.toString(), e);
		} catch (MalformedURLException e) {
			throw error(ErrorConstant.MalformedURLException, e.toString(), e);
		} catch (UnsupportedEncodingException e) {
			throw error(ErrorConstant.UnsupportedEncodingException, e.toString(), e);
		} catch (ProtocolException e) {
			throw error(ErrorConstant.ProtocolException, e.toString(), e);
		} catch (IOException e) {
			throw error(ErrorConstant.IOException, e.toString(), e);
		} catch (IllegalArgumentException e) {
			// Argument errors raised while the URL is built or the connection is set up are
			// reported as URL errors, with the URL added.
			throw error(ErrorConstant.URLERROR, SMBConstant.ErrorMassage.URLERROR + " " + url, e);
		} finally {
			if (conn != null) {
				// Disconnecting in finally releases the connection on success, on error status and
				// on every exception.
				conn.disconnect();
			}
		}
	}

	/**
	 * The helper returns the exception rather than throwing it, so callers write throw error(...)
	 * and the compiler sees every path end.
	 */
	private static SmbException error(int code, String msg, Exception cause) {
		SmbException e = new SmbException(code, msg);
		if (cause != null) {
			e.initCause(cause);
		}
		return e;
	}
}
