/*
 * Walks the account screens against the stub attendance server: registering, logging in, the home
 * screen's entries, and the 我的微丫 page with version check, update download, password change and
 * log-out. Server state is set and read through attendance(). Results are checked in
 * SMBConst.Cache, SharedPreferences, toasts and dialogs. Form checks done on the screen show a
 * toast at once, while server replies arrive later, so the tests call awaitAlert or waitFor before
 * reading a reply dialog. openHelp ensures the fixed user exists and logs in first, so every test
 * that uses it starts logged in.
 */
package com.welbeno.android.smb.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welbeno.android.smb.AppTestBase;
import com.welbeno.android.smb.Zipfile.UpDateManager;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.SMBConst;
import com.welbeno.android.smb.utils.MyDateUtils;
import com.welbeno.android.smb.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.AttendancePart;

/** Register, log in, the home screen and the 我的微丫 page, against the stub server. */
public class AccountTest extends AppTestBase {
	private static final String PHONE = "13912345678";
	private static final String PSW = "wy2024ok";

	@Test
	public void registerFromLoginRefusesBadFormsThenKeepsUser() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_register).performClick();
		RegisterActivity back = openStarted(login);
		// The register screen's back-to-login button finishes only itself and leaves login running
		// beneath it.
		back.findViewById(R.id.btn_toLogion).performClick(); // 去登录
		assertTrue(back.isFinishing());
		assertFalse(login.isFinishing());

		login.findViewById(R.id.btn_login_register).performClick();
		RegisterActivity reg = openStarted(login);
		String bad = "请输入正确的手机号码！", pswLen = "密码位数长度应为6到12位数字或字母";
		// Each row holds the phone, password, confirmation and the expected toast.
		String[][] refusals = {
				{"13800138000", "abc.123", "abc.123", bad}, // '.' is forbidden
				{"1380013800", "abc123", "abc123", bad}, // 10 digits
				{"1380013800a", "abc123", "abc123", bad},
				{"13800138000", "abc123", "abc124", "两次输入的密码不一致"},
				{"13800138000", "", "", "密码不能为空"},
				{"13800138000", "abc12", "abc12", pswLen},
				{"13800138000", "abcdefghij123", "abcdefghij123", pswLen}};
		for (String[] r : refusals) {
			// Counting toasts requires exactly one new toast per refusal.
			int toasts = ShadowToast.shownToastCount();
			fill(reg, r[0], r[1], r[2]);
			reg.findViewById(R.id.btn_registerR).performClick();
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
			// Both password fields are cleared after every refusal.
			assertEquals("", text(reg, R.id.edt_passwod));
			assertEquals("", text(reg, R.id.edt_passwodConfirm));
			// The phone field is cleared only when the phone itself was rejected.
			assertEquals(bad.equals(r[3]) ? "" : r[0], text(reg, R.id.edt_phone));
		}
		// No refused form created the user on the server.
		assertFalse(attendance().hasUser("13800138000"));

		fill(reg, "13800138000", "abc123", "abc123");
		reg.findViewById(R.id.btn_registerR).performClick();
		// Success is reported in a dialog after the server call, so awaitAlert polls for it.
		AlertDialog d = awaitAlert();
		assertEquals("注册成功", text(d, R.id.tv_tishi));
		assertEquals("abc123", attendance().password("13800138000"));
		d.findViewById(R.id.ok11).performClick();
		// Confirming the dialog closes the register screen.
		assertTrue(reg.isFinishing());

		// the same phone again: the server refuses and the dialog shows its info
		login.findViewById(R.id.btn_login_register).performClick();
		RegisterActivity again = openStarted(login);
		fill(again, "13800138000", "xyz789", "xyz789");
		again.findViewById(R.id.btn_registerR).performClick();
		assertEquals("该手机号已注册", text(awaitAlert(), R.id.tv_tishi));
		// The server's refusal leaves the first password in place.
		assertEquals("abc123", attendance().password("13800138000"));
	}

	@Test
	public void logInFillsCacheAndPreferencesAndOpensHome() throws Exception {
		// addUser returns the id the server gives the user, which the cache must hold after login.
		String uid = attendance().addUser(PHONE, PSW, "王小丫", "微丫科技");
		attendance().setVersion("2.5.01", "新增签到提醒");
		LoginActivity login = logIn(PHONE, PSW);
		// A successful login closes the login screen and starts SMBActivity.
		assertTrue(login.isFinishing());
		assertEquals(SMBActivity.class.getName(),
				Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(uid, SMBConst.Cache.uid);
		assertEquals("王小丫", SMBConst.Cache.realName);
		assertEquals("微丫科技", SMBConst.Cache.merchantname);
		assertEquals("2.5.01", SMBConst.Cache.currentCode);
		assertEquals("新增签到提醒", SMBConst.Cache.updateDES);
		// The update address points at the stub server's APK path.
		assertTrue(SMBConst.Cache.updateURL.endsWith(AttendancePart.APK_PATH));
		assertTrue(SMBConst.Cache.isLogin);
		Context app = RuntimeEnvironment.getApplication();
		// The same values are kept in SharedPreferences, the password included.
		assertEquals("王小丫", SharedPreferencesUtils.getParam(app, "realName", ""));
		assertEquals("微丫科技", SharedPreferencesUtils.getParam(app, "merchantname", ""));
		assertEquals(PHONE, SharedPreferencesUtils.getParam(app, "userName", ""));
		assertEquals(PSW, SharedPreferencesUtils.getParam(app, "userPSW", ""));
		assertEquals(true, SharedPreferencesUtils.getParam(app, "isLogin", false));
	}

	@Test
	public void logInRefusesEmptyFieldsAndWrongPassword() throws Exception {
		attendance().addUser(PHONE, PSW, "王小丫", "微丫科技");
		LoginActivity login = submitLogin("", "");
		// Empty fields are refused on the screen with a toast.
		assertEquals("请输入手机号码和密码", ShadowToast.getTextOfLatestToast());

		login = submitLogin(PHONE, "wrong123");
		assertEquals("密码错误", text(awaitAlert(), R.id.tv_tishi));
		assertFalse(login.isFinishing());
		// A wrong password starts nothing and leaves the saved login flag false.
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
		assertEquals(false, SharedPreferencesUtils.getParam(login, "isLogin", false));
	}

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		attendance().addUser(PHONE, PSW, "王小丫", "微丫科技");
		SMBActivity home = openStarted(logIn(PHONE, PSW));
		// Each home button paired with the activity it must start.
		Object[][] entries = {
				{R.id.btn_menu_train, SMBTrainActivity.class},
				{R.id.btn_menu_verify, SMBVerifyActivity.class},
				{R.id.btn_menu_history, HistorySearchActivity.class},
				{R.id.btn_menu_today, LocationSearch.class},
				{R.id.btn_menu_knowledge, GeneralKnowledgeActivity.class},
				{R.id.btn_menu_mine, HelpActivity.class}};
		for (Object[] e : entries) {
			home.findViewById((Integer) e[0]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each click is checked
			// against its own start.
			Intent next = Shadows.shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
			if (e[1] == LocationSearch.class) {
				// Only LocationSearch gets today's date, under the "key" extra.
				assertEquals(MyDateUtils.getInstance().getDateYMD(), next.getStringExtra("key"));
			}
		}
	}

	@Test
	public void checkVersionDownloadsNewerApkAndStartsInstall() throws Exception {
		// 2.4.07 is newer than the installed 2.4.06, so the update dialog appears.
		attendance().setVersion("2.4.07", "修复报到定位问题");
		final HelpActivity help = openHelp();
		help.findViewById(R.id.checkVersion).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("修复报到定位问题", text(d, R.id.tv_updataDialog_title));
		TextView confirm = (TextView) d.findViewById(R.id.tv_updataDialog_confirm);
		assertEquals("立即升级", confirm.getText().toString());
		// Confirming starts the download: the progress bar shows and cancel is hidden.
		confirm.performClick();
		NumberProgressBar bar = (NumberProgressBar) d.findViewById(R.id.progressBar_upData);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.tv_updataDialog_cancel).getVisibility());

		// The download runs off the main thread; the install intent appears once it finishes.
		waitFor("install intent", 15000, new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(help).peekNextStartedActivity() != null;
			}
		});
		// Fetching the same address gives the size and bytes to expect.
		byte[] served = readAll(new URL(SMBConst.Cache.updateURL).openStream());
		int size = served.length;
		// Maximum and progress both equal the file size, so the download completed.
		assertEquals(size, bar.getMax());
		assertEquals(size, bar.getProgress());
		assertFalse(d.isShowing());
		Intent install = Shadows.shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri data = install.getData();
		assertEquals("content", data.getScheme());
		assertEquals("com.welbeno.android.smb.attendance.pab.fileProvider", data.getAuthority());
		assertTrue(data.getPath().endsWith("/app.apk"));
		File apk = new File(help.getExternalFilesDir(null), "app.apk");
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

		// the server offers the installed version: nothing to update
		attendance().setVersion("2.4.06", "");
		HelpActivity same = openHelp();
		int dialogs = ShadowDialog.getShownDialogs().size();
		same.findViewById(R.id.checkVersion).performClick();
		assertEquals("当前版本已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** The installed 2.4.06 against the server's version, part by part as numbers. */
	@Test
	public void checkVersionComparesPartsAsNumbers() throws Exception {
		// 2.4.6 equals 2.4.06 when compared as numbers, so there is no update.
		attendance().setVersion("2.4.6", "");
		openHelp().findViewById(R.id.checkVersion).performClick();
		assertEquals("当前版本已是最新版本", ShadowToast.getTextOfLatestToast());

		// 10 is greater than 4 as a number, though "10" sorts before "4" as text, so the dialog
		// appears.
		attendance().setVersion("2.10.0", "新增考勤统计");
		openHelp().findViewById(R.id.checkVersion).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("新增考勤统计", text(d, R.id.tv_updataDialog_title));
	}

	@Test
	public void mandatoryUpdateStillOffersTheUpgradeAndNoAddressOffersNone() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Built with only an activity, it has no update address, so isUpdate is false and
		// checkUpdate shows nothing.
		UpDateManager none = new UpDateManager(a);
		assertFalse(none.isUpdate());
		none.checkUpdate();
		assertNull(ShadowDialog.getLatestDialog());

		// With the mandatory flag "y" the upgrade is still offered, but without a cancel button.
		new UpDateManager(a, "必须升级", "http://127.0.0.1:" + server.getPort() + "/app.apk", "y").checkUpdate();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("立即升级", text(d, R.id.tv_updataDialog_confirm));
		assertEquals(View.GONE, d.findViewById(R.id.tv_updataDialog_cancel).getVisibility());
	}

	@Test
	public void helpShowsNameNotesAndCircle() throws Exception {
		attendance().setVersion("2.4.06", "新增历史记录筛选");
		HelpActivity help = openHelp();
		// versionNum shows the user's real name, not the version.
		assertEquals("王小丫", text(help, R.id.versionNum));
		// versionDes opens a prompt holding the server's update notes.
		help.findViewById(R.id.versionDes).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", text(d, R.id.tv_title));
		assertEquals("新增历史记录筛选", text(d, R.id.tv_tishi));
		d.findViewById(R.id.cancel).performClick(); // 确定
		assertFalse(d.isShowing());

		help.findViewById(R.id.myCommunity).performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("我的圈子", text(d, R.id.tv_title));
		assertEquals("微丫科技", text(d, R.id.tv_tishi));
		// The circle dialog shows the merchant name and hides the second button.
		assertEquals(View.GONE, d.findViewById(R.id.ok11).getVisibility());
	}

	@Test
	public void updatePasswordChangesItOnServer() throws Exception {
		HelpActivity help = openHelp();
		help.findViewById(R.id.updatePassword).performClick();
		UpdatePassword up = openStarted(help);

		fillPasswords(up, "notmine1", "newpass88", "newpass88");
		AlertDialog d = awaitAlert();
		// A wrong old password is refused by the server; the screen stays open and the password is
		// unchanged.
		assertEquals("原密码错误", text(d, R.id.tv_tishi));
		d.findViewById(R.id.ok11).performClick();
		assertFalse(up.isFinishing());
		assertEquals(PSW, attendance().password(PHONE));

		fillPasswords(up, PSW, "newpass88", "newpass88");
		d = awaitAlert();
		assertEquals("密码修改成功", text(d, R.id.tv_tishi));
		// The server now holds the new password.
		assertEquals("newpass88", attendance().password(PHONE));
		d.findViewById(R.id.ok11).performClick();
		assertTrue(up.isFinishing());

		LoginActivity old = submitLogin(PHONE, PSW);
		// The old password no longer logs in.
		assertEquals("密码错误", text(awaitAlert(), R.id.tv_tishi));
		assertFalse(old.isFinishing());
		assertTrue(logIn(PHONE, "newpass88").isFinishing());
	}

	@Test
	public void logOutConfirmedClearsLoginAndOpensLogin() throws Exception {
		HelpActivity help = openHelp();
		Context app = RuntimeEnvironment.getApplication();
		help.findViewById(R.id.loginOut).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录？", text(d, R.id.tv_tishi));
		// Cancel keeps the stored password and opens nothing.
		d.findViewById(R.id.cancel).performClick(); // 取消
		assertFalse(d.isShowing());
		assertEquals(PSW, SharedPreferencesUtils.getParam(app, "userPSW", ""));
		assertNull(Shadows.shadowOf(help).getNextStartedActivity());

		help.findViewById(R.id.loginOut).performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", ((TextView) d.findViewById(R.id.ok11)).getText().toString());
		d.findViewById(R.id.ok11).performClick();
		// Confirming clears the stored password and the login flag.
		assertEquals("", SharedPreferencesUtils.getParam(app, "userPSW", "x"));
		assertEquals(false, SharedPreferencesUtils.getParam(app, "isLogin", true));
		LoginActivity login = openStarted(help);
		// The phone is kept and filled into the new login screen; the password is not.
		assertEquals(PHONE, text(login, R.id.edt_login_phone));
		assertEquals("", text(login, R.id.edt_login_password));
	}

	// ---- helpers ----

	/** Logs in a user with name and circle and opens 我的微丫 from the home screen. */
	private HelpActivity openHelp() throws Exception {
		// Adds the user only if it is missing, so a test can call this after adding the user
		// itself.
		if (!attendance().hasUser(PHONE)) {
			attendance().addUser(PHONE, PSW, "王小丫", "微丫科技");
		}
		SMBActivity home = openStarted(logIn(PHONE, PSW));
		home.findViewById(R.id.btn_menu_mine).performClick();
		return openStarted(home);
	}

	/** The login form with these texts, 登录 tapped (no wait). */
	private static LoginActivity submitLogin(String phone, String psw) {
		// A fresh login screen on each call.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.edt_login_password)).setText(psw);
		// No wait here; callers wait for the toast or dialog themselves.
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static void fill(Activity a, String phone, String psw, String confirm) {
		((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
		((EditText) a.findViewById(R.id.edt_passwod)).setText(psw);
		((EditText) a.findViewById(R.id.edt_passwodConfirm)).setText(confirm);
	}

	private static void fillPasswords(Activity a, String old, String psw, String confirm) {
		((EditText) a.findViewById(R.id.edt_old_password)).setText(old);
		((EditText) a.findViewById(R.id.edt_new_password)).setText(psw);
		((EditText) a.findViewById(R.id.edt_confirm_password)).setText(confirm);
		// Submits at once, so callers only await the reply.
		a.findViewById(R.id.btn_update_password).performClick();
	}

	/** Waits for a showing dialog built by BaseActivity.showAlertDialog. */
	private static AlertDialog awaitAlert() throws Exception {
		// Polls for up to 10 s until the latest alert dialog is showing.
		waitFor("dialog", 10000, new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing();
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// tv_tishi being present shows the dialog uses the app's own layout.
		assertNotNull(d.findViewById(R.id.tv_tishi));
		return d;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Reads in 8 KiB blocks until the end of the stream, then closes it.
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
