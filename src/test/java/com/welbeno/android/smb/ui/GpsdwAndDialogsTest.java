/*
 * Covers pieces outside the main flows: Gpsdw's place upload for an existing check-in record, its
 * failure toasts and one-minute limit, the knowledge web page, the MyDialog, DialogProgress and
 * HUD dialogs, and the training screen starting without the compression library. Location comes
 * from the shadow location manager, and Robolectric's main looper is idled by hand so the location
 * client's callbacks run. Results are read from the attendance stub, toasts and the dialogs'
 * views.
 */
package com.welbeno.android.smb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.welbeno.android.attendence.utils.DialogProgress;
import com.welbeno.android.smb.AppTestBase;
import com.welbeno.android.smb.Zipfile.HUDUtils;
import com.welbeno.android.smb.Zipfile.MyDialog;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.huffman.vpr.*;

import java.io.File;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Gpsdw's place upload, the knowledge page, the compression folder and the dialogs no screen opens yet. */
public class GpsdwAndDialogsTest extends AppTestBase {

	@Test
	public void gpsdwUploadsTheFirstFixWithItsVerifysn() throws Exception {
		String uid = attendance().addUser("13900000009", "pass99", "钱七", "微丫");
		// The record starts with empty coordinates, so its lontitude becoming non-empty shows that
		// the upload arrived.
		String sn = attendance().addRecord(uid, "2024-05-06 08:30:00", true, "", "", "");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		// 25 m accuracy, which comes back as the radius 25.0.
		fix.setAccuracy(25f);
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);

		// as its comments say: onStart with a LocationService, then run() off the UI thread
		Gpsdw gp = new Gpsdw();
		gp.setVerifysn(sn);
		LocationService service = new LocationService(app);
		gp.onStart(service);
		shadowOf(Looper.getMainLooper()).idle(); // the location client reports the fix on the main thread
		new Thread(gp, "gpsdw").start();
		waitFor("the place upload", 10000, () -> !attendance().records(uid).get(0).get("lontitude").isEmpty());
		Map<String, String> record = attendance().records(uid).get(0);
		assertEquals(sn, record.get("verifysn"));
		// The three values are compared in one string, so a mismatch shows all of them.
		assertEquals("31.2304 121.4737 25.0", record.get("latitude") + " " + record.get("lontitude") + " " + record.get("radius"));
		assertEquals("no place description: sent empty", "", record.get("locationdes"));
	}

	@Test
	public void gpsdwToastsFailedFixesUploadsNothingAndStopsAfterItsMinute() throws Exception {
		Robolectric.buildActivity(SMBActivity.class).setup(); // the screen Gpsdw works for
		Gpsdw gp = new Gpsdw();
		gp.onStart(new LocationService(RuntimeEnvironment.getApplication()));
		shadowOf(Looper.getMainLooper()).idle(); // no location permission: 167
		assertEquals("定位失败,请您检查是否禁用获取位置信息权限，尝试重新报到", ShadowToast.getTextOfLatestToast());
		BDLocation netFail = new BDLocation();
		// locType is set by reflection to build a location that reports a network exception.
		ReflectionHelpers.setField(netFail, "locType", BDLocation.TypeNetWorkException);
		((BDLocationListener) ReflectionHelpers.getField(gp, "mListener")).onReceiveLocation(netFail);
		assertEquals("定位失败,网络异常,请确认当前测试手机网络是否通畅，尝试重新报到", ShadowToast.getTextOfLatestToast());

		gp.run(); // no fix within its 60 s (Robolectric's clock)
		int shown = ShadowToast.shownToastCount();
		// Three more seconds on the looper with the client stopped bring no further failure toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("no more fixes asked for", shown, ShadowToast.shownToastCount());
	}

	@Test
	public void knowledgePageLoadsCommonSense() throws Exception {
		SMBActivity home = Robolectric.buildActivity(SMBActivity.class).setup().get();
		home.findViewById(R.id.btn_menu_knowledge).performClick();
		GeneralKnowledgeActivity page = openStarted(home);
		assertEquals("声纹常识", ((TextView) page.findViewById(R.id.tag_actionbar_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.general_webView);
		assertEquals("file:///android_asset/CommonSense.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(new String(page.getAssets().open("CommonSense.html").readAllBytes(), "UTF-8").contains("声纹"));
	}

	/**
	 * Joins each view's text, or - when the view is not visible, with a | after each one, e.g.
	 * a|-|b| when the middle view is hidden.
	 */
	private static String texts(Dialog d, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			TextView v = (TextView) d.findViewById(id);
			b.append(v.getVisibility() == View.VISIBLE ? v.getText() : "-").append('|');
		}
		return b.toString();
	}

	@Test
	public void myDialogAndDialogProgressShowTheirTextsAndButtons() throws Exception {
		SMBActivity home = Robolectric.buildActivity(SMBActivity.class).setup().get();
		List<String> clicks = new ArrayList<>();
		int[] ids = {R.id.tv_dialog_title, R.id.tv_dialog_msg, R.id.tv_dialog_phone, R.id.tv_dialog_confirm, R.id.tv_dialog_cancel};

		MyDialog my = new MyDialog(home);
		my.setTitle("提示");
		my.setMessage("确定要退出报到吗？");
		my.setConfirm("退出", v -> clicks.add("confirm"));
		my.setCancel("留下", v -> clicks.add("cancel"));
		my.show();
		Dialog d = ShadowDialog.getLatestDialog();
		// No phone has been set yet, so the phone view is hidden and reads as -.
		assertEquals("提示|确定要退出报到吗？|-|退出|留下|", texts(d, ids));
		d.findViewById(R.id.tv_dialog_confirm).performClick();
		d.findViewById(R.id.tv_dialog_cancel).performClick();
		assertEquals("[confirm, cancel]", clicks.toString());

		// the phone confirmation shows itself; its cancel closes it
		my.setPhone("400-820-1234", v -> clicks.add("call"));
		// setPhone changes the title to 电话确认 and the confirm text to 确定 and shows the number,
		// while the message and the cancel text stay.
		assertEquals("电话确认|确定要退出报到吗？|400-820-1234|确定|留下|", texts(d, ids));
		d.findViewById(R.id.tv_dialog_confirm).performClick();
		assertEquals("call", clicks.get(2));
		d.findViewById(R.id.tv_dialog_cancel).performClick();
		assertFalse(d.isShowing());

		// 放弃: confirm closes the dialog and the screen under it
		my.finish();
		// Only the title is read; the | separator is stripped.
		assertEquals("放弃", texts(d, R.id.tv_dialog_title).replace("|", ""));
		d.findViewById(R.id.tv_dialog_confirm).performClick();
		assertFalse(d.isShowing());
		assertTrue(home.isFinishing());

		// Built on a new home screen rather than the one finishing above.
		DialogProgress progress = new DialogProgress(Robolectric.buildActivity(SMBActivity.class).setup().get());
		progress.showProgress("正在上传录音…");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(progress.isShowing());
		assertEquals("正在上传录音…|", texts(progress, R.id.tv_msg));

		// a second HUD over the first: one dismiss leaves no spinner behind
		HUDUtils.showHud(home);
		// The first HUD dialog is kept so it can be checked after the second is shown over it.
		Dialog first = ShadowDialog.getLatestDialog();
		HUDUtils.showHudWithLable(home, "建模中...");
		HUDUtils.dissmissHud();
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void voiceScreenGoesOnWithoutTheCompressionLibraryAndShowsItsConnectionDialog() throws Exception {
		SMBTrainActivity train = Robolectric.buildActivity(SMBTrainActivity.class).setup().get();
		assertTrue("InitConfig's folder", new File(Util.absolutePath("com.welbeno.config")).isDirectory());
		assertFalse("no compression library here", ModelVoiceUtils.isInit);
		assertFalse(train.isFinishing());
		assertEquals(View.VISIBLE, train.btn_record_voice.getVisibility());

		train.showSmbProgressDialog();
		Dialog conn = train.progressDialog;
		assertTrue(conn.isShowing());
		assertFalse(shadowOf(conn).isCancelable());
		View loading = conn.findViewById(R.id.iv_record_loading);
		assertTrue("the loading icon turns", loading.getAnimation() != null);
		// The label is the loading icon's next sibling in the same parent.
		assertEquals("正在连接服务器…", ((TextView) ((ViewGroup) loading.getParent()).getChildAt(1)).getText().toString());
		assertEquals(View.INVISIBLE, train.btn_record_voice.getVisibility());
	}
}
