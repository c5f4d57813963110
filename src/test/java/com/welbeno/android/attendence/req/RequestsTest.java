/*
 * Each test builds a request, calls setParam and sends it through send, which waits for exactly
 * one callback. It then checks the parsed bean and, through attendance(), what the stub stored.
 * Some tests point one port setting in Constant.HttpCode at a closed port or a one-off HttpServer.
 * That stays safe because AppTestBase points every setting at a fresh stub before each test.
 */
package com.welbeno.android.attendence.req;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welbeno.android.attendence.base.HttpPost;
import com.welbeno.android.attendence.base.IfaceDialog;
import com.welbeno.android.attendence.javabean.ConfigBean;
import com.welbeno.android.attendence.javabean.LoginReturnBean;
import com.welbeno.android.attendence.javabean.TextBean;
import com.welbeno.android.attendence.javabean.VersionBean;
import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.attendence.utils.DialogProgress;
import com.welbeno.android.smb.AppTestBase;
import com.welbeno.android.smb.PcmSource;
import com.welbeno.android.smb.attendance.pab.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The attendence.req requests as a caller uses them, against the stub's user-info, record and
 * version servers. HttpPost calls its IfaceCallBack on the request's own thread (HttpRequest.run),
 * not through the main looper, so the callback records into volatile fields and the test waits.
 */
public class RequestsTest extends AppTestBase {

	/**
	 * Counting calls lets tests require exactly one callback; volatile because the request thread
	 * writes these fields and the test thread reads them.
	 */
	static class Cb implements HttpPost.IfaceCallBack {
		volatile int calls;
		volatile boolean ok;
		/**
		 * -1 means no failure was reported, which keeps it apart from any real code.
		 */
		volatile int code = -1;

		public void response() {
			ok = true;
			calls++;
		}

		public void responseFail(int c, String msg) {
			code = c;
			calls++;
		}
	}

	/** Sends the request and waits for its callback; returns the callback. */
	private static Cb send(HttpPost req, final Cb cb) throws Exception {
		// call() only starts the request; the callback arrives later on the request's own thread.
		req.call();
		waitFor("callback", 15000, new Callable<Boolean>() {
			public Boolean call() {
				return cb.calls > 0;
			}
		});
		assertEquals("one callback", 1, cb.calls);
		return cb;
	}

	private static LoginReturnBean userLogin(String user, String password) throws Exception {
		Cb cb = new Cb();
		UserLoginreq login = new UserLoginreq(cb);
		login.setParam(user, password);
		// The message argument is evaluated first and calls send, so cb.ok is read only after the
		// callback has arrived.
		assertTrue("login ok, code " + send(login, cb).code, cb.ok);
		return login.getLoginBean();
	}

	@Test
	public void registerThenLogIn() throws Exception {
		Cb cb = new Cb();
		UserRegistreq reg = new UserRegistreq(cb);
		reg.setParam("13800000001", "secret1", "女", 28, "INV8", "微丫科技");
		assertTrue("register ok, code " + send(reg, cb).code, cb.ok);
		assertTrue(reg.getLoginBean().getAvailable());
		// Reading the password back from the stub shows the registration actually reached the
		// server.
		assertEquals("secret1", attendance().password("13800000001"));

		LoginReturnBean bean = userLogin("13800000001", "secret1");
		assertEquals(0, bean.getResult());
		assertEquals("13800000001", bean.getUsername());
		assertEquals("女", bean.getSex());
		// The int age 28 sent at registration comes back as the string "28".
		assertEquals("28", bean.getAge());
		assertEquals("INV8", bean.getInvcode());
		// A fresh user has an empty voiceprint id, not a null one.
		assertEquals("", bean.getVoiceprint_id());
	}

	@Test
	public void invitationCodeIsBound() throws Exception {
		// addUser creates the user directly in the stub, bypassing the register request.
		attendance().addUser("13800000002", "secret2", "李四", "微丫");
		Cb cb = new Cb();
		UserInvcodereq req = new UserInvcodereq(cb);
		req.setParam("13800000002", "WY2024");
		assertTrue("bind ok, code " + send(req, cb).code, cb.ok);
		assertEquals("WY2024", userLogin("13800000002", "secret2").getInvcode());
	}

	@Test
	public void voiceprintIdIsBoundToTheUid() throws Exception {
		// SMBTrainActivity sends SMBConst.Cache.uid and the id the training created
		String uid = attendance().addUser("13800000003", "secret3", "王五", "微丫");
		Cb cb = new Cb();
		SetVoiceprintInforeq req = new SetVoiceprintInforeq(cb);
		req.setParam(uid, "vp-5f1c");
		assertTrue("bind ok, code " + send(req, cb).code, cb.ok);
		// Checked twice: in the stub's store and in what a later login returns.
		assertEquals("vp-5f1c", attendance().voiceprintId("13800000003"));
		assertEquals("vp-5f1c", userLogin("13800000003", "secret3").getVoiceprint_id());
	}

	private static TextBean trainingText() throws Exception {
		Cb cb = new Cb();
		GetTextreq req = new GetTextreq(cb);
		req.setParam("token", Constant.HttpInterfaceParmter.TRAIN_TYPE, "", "0", "13800000004");
		assertTrue("text ok, code " + send(req, cb).code, cb.ok);
		return req.getTextBean();
	}

	@Test
	public void trainingTextsComeWithASession() throws Exception {
		TextBean text = trainingText();
		assertEquals("0", text.getResult());
		assertEquals(5, text.getText().length);
		// A set of size 5 proves the five texts are distinct, and each one must be exactly 8
		// digits.
		assertEquals(5, new HashSet<String>(Arrays.asList(text.getText())).size());
		for (String t : text.getText()) {
			assertTrue(t, t.matches("\\d{8}"));
		}
		assertEquals(0, attendance().uploadedVoices(text.getSession_id()));
		assertTrue(text.getInterval() > 0);
	}

	@Test
	public void voiceIsUploadedIntoTheSession() throws Exception {
		String session = trainingText().getSession_id();
		// One second at 16 kHz gives 16000 samples, or 32000 bytes.
		byte[] voice = PcmSource.voice(140, 1.0, 0.3, 8);
		// The final two bytes now match those that come before a multipart delimiter, and the
		// byte-exact check below shows the upload did not trim them.
		voice[voice.length - 2] = '\r'; // a last sample of 2573: the bytes CR LF
		voice[voice.length - 1] = '\n';
		Cb cb = new Cb();
		UploadVoicereq req = new UploadVoicereq(cb);
		req.setParam("token", session, "1", "voice1.pcm", voice);
		assertTrue("upload ok, code " + send(req, cb).code, cb.ok);
		assertEquals(1, attendance().uploadedVoices(session));
		assertArrayEquals(voice, attendance().uploadedVoice(session, "1"));
	}

	@Test
	public void aFailedUploadLeavesTheNextRequestJson() throws Exception {
		// the upload finds nothing on its port; its voice must not ride on the next request
		ServerSocket free = new ServerSocket(0);
		Constant.HttpCode.RecordPORT = String.valueOf(free.getLocalPort());
		free.close();
		Cb cb = new Cb();
		UploadVoicereq up = new UploadVoicereq(cb);
		up.setParam("token", "s1", "1", "voice1.pcm", new byte[] {1, 2, 3, 4});
		// 202 is the same code the last section of failureCodesDialogAndCancel gets when nothing
		// answers.
		assertEquals(202, send(up, cb).code);

		final String[] type = new String[1];
		// A second server records the Content-Type of the next request; JSON there shows the
		// failed upload's multipart body was not reused.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				type[0] = ex.getRequestHeaders().getFirst("Content-Type");
				// A valid JSON reply lets the callback fire, so send returns.
				StubServer.replyJson(ex, "{\"result\":0}");
			}
		});
		s.start();
		try {
			Constant.HttpCode.CHECKPORT = String.valueOf(s.getAddress().getPort());
			cb = new Cb();
			CheckVersionreq check = new CheckVersionreq(cb);
			check.setParam("android", "2.4.06", "1");
			send(check, cb);
			assertEquals("application/json; charset=UTF-8", type[0]);
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void configEntriesArrive() throws Exception {
		Cb cb = new Cb();
		GetConfigreq req = new GetConfigreq(cb);
		req.setParam("train");
		assertTrue("config ok, code " + send(req, cb).code, cb.ok);
		// Only the first config entry is checked, against the values the stub serves for "train".
		ConfigBean.ConfigInfoEntity c = req.getConfigBean().getConfigInfo().get(0);
		assertEquals(5, c.getTrainNum());
		assertEquals(3, c.getVertifyNum());
		assertEquals(4097, c.getTrainType());
		assertEquals(8193, c.getVertifyType());
	}

	private VersionBean checkVersion(String versionCode) throws Exception {
		Cb cb = new Cb();
		CheckVersionreq req = new CheckVersionreq(cb);
		req.setParam("android", "2.4.06", versionCode);
		assertTrue("check ok, code " + send(req, cb).code, cb.ok);
		return req.getVersionBean();
	}

	@Test
	public void versionCheckComparesTheClientsCode() throws Exception {
		attendance().setVersion("2", "修复签到定位");
		VersionBean older = checkVersion("1");
		assertTrue(older.isIsNewVersion());
		assertEquals("修复签到定位", older.getBugRecord());
		// The download link is built on the stub's own port, so it follows the server the app was
		// pointed at.
		assertTrue(older.getDownLoadUrl(), older.getDownLoadUrl().startsWith("http://127.0.0.1:" + server.getPort() + "/"));
		assertEquals("app.apk", older.getApkName());
		// The client code "1" is older than the stub's "2", while "2" itself is not newer, so
		// equal codes report no update.
		assertFalse(checkVersion("2").isIsNewVersion());
	}

	/** A caller's progress dialog: the app's DialogProgress behind IfaceDialog. */
	static class Progress implements IfaceDialog {
		final DialogProgress dialog;

		Progress(Activity a) {
			dialog = new DialogProgress(a);
		}

		public void showProgressDialog(String message) {
			dialog.showProgress(message);
		}

		public void dismiss() {
			dialog.dismiss();
		}

		/**
		 * The toast methods do nothing; only the progress dialog is checked.
		 */
		public void showToastDialog(String message) {
		}

		public void showLongToastDialog(String message) {
		}
	}

	@Test
	public void failureCodesDialogAndCancel() throws Exception {
		attendance().addUser("13800000005", "secret5", "赵六", "微丫");

		// result not 0: the server's returnCode, with the dialog shown and then dismissed
		final Progress progress = new Progress(Robolectric.buildActivity(Activity.class).setup().get());
		Cb cb = new Cb();
		UserLoginreq login = new UserLoginreq(progress, cb);
		login.setParam("13800000005", "wrong");
		// callHasDialog shows the dialog before it returns, which the next assertion relies on.
		login.callHasDialog("登录中…");
		assertTrue(progress.dialog.isShowing());
		// waitFor idles the main looper, so a dismiss posted to the main thread gets to run.
		waitFor("callback and dismiss", 15000, new Callable<Boolean>() {
			public Boolean call() {
				return !progress.dialog.isShowing();
			}
		});
		assertEquals("登录中…", ((TextView) progress.dialog.findViewById(R.id.tv_msg)).getText().toString());
		assertEquals(1, cb.calls);
		// The wrong password makes the stub answer with a non-zero result, and the callback
		// receives the stub's returnCode rather than a client code.
		assertEquals(10000, cb.code);
		assertFalse(login.isSearching());

		// cancel(): the server does the job, the caller hears nothing
		String uid = attendance().uid("13800000005");
		cb = new Cb();
		final SetVoiceprintInforeq bind = new SetVoiceprintInforeq(cb);
		bind.setParam(uid, "vp-cancelled");
		bind.call();
		// Cancel is issued while the request is already in flight.
		bind.cancel();
		waitFor("request finished", 15000, new Callable<Boolean>() {
			public Boolean call() {
				return !bind.isSearching();
			}
		});
		// The extra wait gives a late callback time to arrive before asserting that none came.
		Thread.sleep(200);
		assertEquals("vp-cancelled", attendance().voiceprintId(uid));
		assertEquals(0, cb.calls);

		// a reply that does not parse (an HTML page answers): 203
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// An HTML page with status 200 cannot be parsed as the reply bean, which yields
				// 203.
				StubServer.reply(ex, 200, "text/html", "<html><body>请先认证上网</body></html>".getBytes("UTF-8"));
			}
		});
		page.start();
		try {
			// CHECKPORT moves only the version check; the other requests still reach the stub.
			Constant.HttpCode.CHECKPORT = String.valueOf(page.getAddress().getPort());
			cb = new Cb();
			CheckVersionreq check = new CheckVersionreq(cb);
			check.setParam("android", "2.4.06", "1");
			assertEquals(203, send(check, cb).code);
		} finally {
			page.stop(0);
		}

		// nothing answers on the port: 202
		ServerSocket free = new ServerSocket(0);
		// Login uses DEFAULTPORT, so only login is sent to the closed port.
		Constant.HttpCode.DEFAULTPORT = String.valueOf(free.getLocalPort());
		free.close();
		cb = new Cb();
		login = new UserLoginreq(cb);
		login.setParam("13800000005", "secret5");
		assertEquals(202, send(login, cb).code);
	}
}
