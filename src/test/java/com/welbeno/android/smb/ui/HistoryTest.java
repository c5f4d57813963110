/*
 * Tests the attendance history screens for a logged-in stub user: the seven-day history list with
 * its day groups and success and failure circles, the date-range calendar, today's records page
 * and the map page. Earlier days are seeded through addRecord; today's check-ins go through the
 * same two HTTP calls the check-in screen makes, so their times come from the stub. rows turns the
 * list's drawn children into comparable strings. frame, click and waitForNewList advance the main
 * looper so the list lays out and reloads as it would on a phone. The date preferences are cleared
 * before each test so that no range carries over.
 */
package com.welbeno.android.smb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.OkHttpClient;
import com.welbeno.android.attendence.Model.LocationSearchModel;
import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.attendence.utils.DataUtils;
import com.welbeno.android.smb.AppTestBase;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.SMBConst;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The history screens of a logged-in user with check-ins on several days. Today's
 * check-ins go through the server's check-in calls as SMBVerifyActivity makes them (mobilefinish,
 * then userverifypos); earlier days are seeded with addRecord.
 */
@Config(qualifiers = "w360dp-h1000dp") // tall enough for every row
public class HistoryTest extends AppTestBase {
	private static final String PHONE = "13800000007", PSW = "abc123";
	/**
	 * PLACE goes with today's passed check-in; NO_GPS is the addr that a check-in without location
	 * permission sends.
	 */
	private static final String PLACE = "上海市黄浦区人民广场", NO_GPS = "未开启获取位置信息权限，定位失败";
	/**
	 * yyyy-MM-dd strings relative to now, recomputed for each test in clearDates.
	 */
	private String today, yesterday, day3, day10;
	/**
	 * The logged-in home screen that openHistory and openToday click from, set by seedDays or by
	 * the test itself.
	 */
	private SMBActivity home;

	@Before
	public void clearDates() {
		// The "date" preferences are cleared with commit before the dates are worked out, so
		// values left by an earlier test do not carry over.
		RuntimeEnvironment.getApplication().getSharedPreferences("date", Context.MODE_PRIVATE).edit().clear().commit();
		today = day(0);
		yesterday = day(-1);
		day3 = day(-3);
		day10 = day(-10);
	}

	/** Opens on the last seven days; groups collapse; the calendar reloads a range; records open the map or toast. */
	@Test
	public void historyShowsLastSevenDaysByDay() throws Exception {
		seedDays();
		ActivityController<HistorySearchActivity> c = openHistory();
		HistorySearchActivity h = c.get();
		// The default range is the six days before today plus today, shown with two spaces on each
		// side of 至.
		assertEquals(day(-6) + "  至  " + today, text(h, R.id.currentDate));
		// Counts within the range: today's pass and yesterday's pass give 2 successes, today's
		// fail and day3's fail give 2 failures, and day10 falls outside.
		assertEquals("2", text(h, R.id.circle_success));
		assertEquals("2", text(h, R.id.circle_failture));
		List<String> t = todayTimes();
		// Expected rows, newest day first, each day a title row followed by its records; today's
		// rows use the times the stub gave the two check-ins.
		List<String> all = Arrays.asList("[今天]", PLACE + "|" + t.get(0) + "|S", NO_GPS + "|" + t.get(1) + "|F",
				"[" + yesterday + "]", "北京市海淀区中关村|09:01:00|S", "[" + day3 + "]", "未知|18:30:00|F");
		ListView list = (ListView) h.findViewById(R.id.lv_listview);
		assertEquals(all, rows(list));

		// Clicking a title row toggles its group; collapsed, today's two record rows disappear,
		// leaving 5 rows, the title followed by the other days.
		click(list, 0); // 今天 collapses, then expands
		assertEquals(all.subList(3, 7), rows(list).subList(1, 5));
		assertEquals(5, rows(list).size());
		click(list, 0);
		assertEquals(all, rows(list));

		// Row 2 is today's failure without coordinates, so it toasts and opens no map.
		click(list, 2); // no coordinates
		assertEquals("无相关未知信息，无法查看地图", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(h).getNextStartedActivity());
		click(list, 1);
		Intent map = shadowOf(h).getNextStartedActivity();
		assertEquals(MapSearch.class.getName(), map.getComponent().getClassName());
		LocationSearchModel m = (LocationSearchModel) map.getSerializableExtra("Serializable");
		// getNum carries the latitude and longitude of today's passed check-in joined by a dash.
		assertEquals("31.230416-121.473701", m.getNum());

		pickDay10ToDay3(c, list);
		assertEquals(day10 + "  至  " + day3, text(h, R.id.currentDate));
		// The new range holds day3's failure and day10's success, still newest first.
		assertEquals(Arrays.asList("[" + day3 + "]", "未知|18:30:00|F", "[" + day10 + "]", "广州市天河区|08:00:00|S"), rows(list));
		assertEquals("1", text(h, R.id.circle_success));
		assertEquals("1", text(h, R.id.circle_failture));
	}

	/** A circle filters by status 1 or 2 and refreshes only its own count. */
	@Test
	public void circlesFilterAndRefreshOnlyTheirCount() throws Exception {
		seedDays();
		HistorySearchActivity h = openHistory().get();
		// These are made after the list has loaded, so the counts only change if the circle's
		// reload asks the server again.
		checkIn(true, "31.2", "121.4", "新地点"); // two more check-ins after the screen loaded
		checkIn(false, null, null, null);
		List<String> t = todayTimes();
		ListView list = (ListView) h.findViewById(R.id.lv_listview);

		ListAdapter before = list.getAdapter();
		// The success circle reloads with only passed records; its own count becomes 3 while the
		// failure count stays at the 2 loaded earlier.
		h.findViewById(R.id.circle).performClick();
		waitForNewList(list, before);
		assertEquals(Arrays.asList("[今天]", PLACE + "|" + t.get(0) + "|S", "新地点|" + t.get(2) + "|S",
				"[" + yesterday + "]", "北京市海淀区中关村|09:01:00|S"), rows(list));
		assertEquals("3", text(h, R.id.circle_success));
		assertEquals("2", text(h, R.id.circle_failture));

		before = list.getAdapter();
		// Then the failure circle shows only failed records; its count rises to 3, and the success
		// count keeps its 3.
		h.findViewById(R.id.circle2).performClick();
		waitForNewList(list, before);
		assertEquals(Arrays.asList("[今天]", NO_GPS + "|" + t.get(1) + "|F", NO_GPS + "|" + t.get(3) + "|F",
				"[" + day3 + "]", "未知|18:30:00|F"), rows(list));
		assertEquals("3", text(h, R.id.circle_success));
		assertEquals("3", text(h, R.id.circle_failture));
	}

	/** A failed reload keeps the day groups shown, and they still collapse and expand. */
	@Test
	public void failedReloadKeepsTheDays() throws Exception {
		seedDays();
		HistorySearchActivity h = openHistory().get();
		ListView list = (ListView) h.findViewById(R.id.lv_listview);
		// The drawn rows are captured before the server stops; after the failed reload, a collapse
		// and an expand must give the same rows.
		List<String> shown = rows(list);
		server.stop();
		h.findViewById(R.id.circle).performClick();
		waitForToast("请检查您的网络连接");
		click(list, 0);
		click(list, 0);
		assertEquals(shown, rows(list));
	}

	/** The success circle over days without a success: the server's 0, not the last range's count. */
	@Test
	public void successCircleWithoutSuccessesShowsZero() throws Exception {
		attendance().addUser(PHONE, PSW, "历史七", "微丫");
		attendance().addRecord(PHONE, day10 + " 08:00:00", true, "23.13", "113.32", "广州市天河区");
		attendance().addRecord(PHONE, day3 + " 18:30:00", false, "", "", "");
		home = openStarted(logIn(PHONE, PSW));
		ActivityController<HistorySearchActivity> c = openHistory();
		HistorySearchActivity h = c.get();
		ListView list = (ListView) h.findViewById(R.id.lv_listview);
		pickDay10ToDay3(c, list);
		// The picked range includes day10's success, so the circle reads 1 before the next step.
		assertEquals("1", text(h, R.id.circle_success));

		h.findViewById(R.id.currentDate).performClick(); // the calendar left with back: the circles use the last seven days
		// Walks the history screen through leaving and returning, as if the calendar had been
		// closed without a pick.
		c.pause().stop().restart().resume();
		ListAdapter before = list.getAdapter();
		h.findViewById(R.id.circle).performClick();
		waitForNewList(list, before);
		assertEquals("无相关纪录", ShadowToast.getTextOfLatestToast());
		// The 0 comes from the server's reply and replaces the 1 from the previous range.
		assertEquals("0", text(h, R.id.circle_success));
	}

	/** 今日报到记录: today's records only, with full times and icons; a record opens the map, one without a place toasts. */
	@Test
	public void todaysRecordsFromHome() throws Exception {
		seedDays();
		final LocationSearch s = openToday();
		assertEquals(today + "报到记录", text(s, R.id.tag_actionbar_title));
		final ListView list = (ListView) s.findViewById(R.id.deal_info_listView);
		// The adapter exists before the data arrives, so the wait is for a non-empty count.
		waitFor("today's records", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		List<String> t = todayTimes();
		// Rows here carry the full date before the time, unlike the history's time-only rows.
		assertEquals(Arrays.asList(PLACE + "|" + today + " " + t.get(0) + "|S", NO_GPS + "|" + today + " " + t.get(1) + "|F"),
				rows(list));
		click(list, 1);
		assertEquals("无相关未知信息，无法查看地图", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		click(list, 0);
		Intent map = shadowOf(s).getNextStartedActivity();
		assertEquals(MapSearch.class.getName(), map.getComponent().getClassName());
		assertEquals(PLACE, ((LocationSearchModel) map.getSerializableExtra("Serializable")).getLocation());
	}

	@Test
	public void dayWithoutCheckInsToasts() throws Exception {
		// The only record is yesterday's, so today's page is empty and toasts.
		attendance().addUser(PHONE, PSW, "历史七", "微丫");
		attendance().addRecord(PHONE, yesterday + " 09:01:00", true, "39.98", "116.31", "北京市海淀区中关村");
		home = openStarted(logIn(PHONE, PSW));
		LocationSearch s = openToday();
		waitForToast("暂无报到数据,请更换查询日期");
		assertEquals(0, ((ListView) s.findViewById(R.id.deal_info_listView)).getAdapter().getCount());
	}

	/** MapSearch, opened from a past day's record in the history: place, time and a marker at its point. */
	@Test
	public void mapShowsPlaceTimeAndMarker() throws Exception {
		seedDays();
		HistorySearchActivity h = openHistory().get();
		// Row 4 is yesterday's record: rows 0 to 2 are today's title and records, and row 3 is
		// yesterday's title.
		click((ListView) h.findViewById(R.id.lv_listview), 4);
		MapSearch map = openStarted(h);
		assertEquals("地址：北京市海淀区中关村", text(map, R.id.map_address));
		assertEquals("时间：09:01:00", text(map, R.id.map_time));
		MapView mv = (MapView) map.findViewById(R.id.map_view);
		assertEquals(1, mv.getMap().getMarkers().size());
		// A single marker sits at the record's coordinates.
		assertEquals(new LatLng(39.98, 116.31), mv.getMap().getMarkers().get(0).getPosition());
	}

	@Test
	public void serverDownShowsNetworkToasts() throws Exception {
		attendance().addUser(PHONE, PSW, "历史七", "微丫");
		home = openStarted(logIn(PHONE, PSW));
		server.stop();
		home.findViewById(R.id.btn_menu_history).performClick();
		openStarted(home);
		waitForToast("请检查您的网络连接");
		openToday();
		waitForToast("连接失败，请检查您的网络连接后重试");
	}

	// ---- helpers ----

	/** A user with check-ins today (through the check-in calls), yesterday, 3 and 10 days ago; logged in, on the home screen. */
	private void seedDays() throws Exception {
		attendance().addUser(PHONE, PSW, "历史七", "微丫");
		attendance().addRecord(PHONE, day10 + " 08:00:00", true, "23.13", "113.32", "广州市天河区");
		attendance().addRecord(PHONE, day3 + " 18:30:00", false, "", "", "");
		attendance().addRecord(PHONE, yesterday + " 09:01:00", true, "39.98", "116.31", "北京市海淀区中关村");
		home = openStarted(logIn(PHONE, PSW));
		// Today's check-ins go through HTTP, so their times are whatever the stub records;
		// todayTimes reads them back.
		checkIn(true, "31.230416", "121.473701", PLACE);
		checkIn(false, null, null, null);
	}

	/** A check-in as SMBVerifyActivity reports it: mobilefinish, then userverifypos (lat null: no location permission). */
	private void checkIn(boolean passed, String lat, String lon, String addr) throws Exception {
		Map<String, String> f = new HashMap<String, String>();
		// With an empty verifysn, mobilefinish creates the record and returns its verifysn, which
		// userverifypos then uses to attach the place.
		f.put("verifysn", "");
		f.put("userid", SMBConst.Cache.uid);
		f.put("merchantid", SMBConst.Cache.mid);
		f.put("verificationtype", "1");
		f.put("verifyresult", passed ? "1" : "0");
		f.put("failcause", "");
		f.put("voicePrintcode", "12345678");
		JSONObject r = new JSONObject(post("/jsap/mobilefinish", f));
		Map<String, String> g = new HashMap<String, String>();
		// Without a place only addr is sent, holding the no-permission message.
		if (lat == null) {
			g.put("addr", NO_GPS);
		} else {
			g.put("latitude", lat);
			g.put("lontitude", lon);
			g.put("addr", addr);
		}
		g.put("verifysn", r.getString("verifysn"));
		// The place call must answer with type 0.
		assertEquals("0", new JSONObject(post("/jsap/userverifypos", g)).getString("type"));
	}

	private static String post(String path, Map<String, String> form) throws Exception {
		// Builds the request with the app's own DataUtils.getDataByPost on the current base URL
		// and sends it synchronously with a new OkHttp client.
		return new OkHttpClient().newCall(DataUtils.getDataByPost(Constant.HttpCode.INITJOIN_URL_TEST + path, form))
				.execute().body().string();
	}

	/** HH:mm:ss of today's check-ins, in the order made. */
	private List<String> todayTimes() {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> r : attendance().records(PHONE)) {
			if (r.get("verifytime").startsWith(today)) {
				// verifytime is yyyy-MM-dd HH:mm:ss, so substring(11) drops the ten date
				// characters and the space, leaving the time.
				out.add(r.get("verifytime").substring(11));
			}
		}
		return out;
	}

	/**
	 * Clicks history, then builds the started activity from its intent through a controller so
	 * tests can pause, stop and restart it around the calendar; the first load is awaited with a
	 * null old adapter.
	 */
	private ActivityController<HistorySearchActivity> openHistory() throws Exception {
		home.findViewById(R.id.btn_menu_history).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		ActivityController<HistorySearchActivity> c = Robolectric.buildActivity(HistorySearchActivity.class, i).setup();
		waitForNewList((ListView) c.get().findViewById(R.id.lv_listview), null);
		return c;
	}

	private LocationSearch openToday() throws Exception {
		home.findViewById(R.id.btn_menu_today).performClick();
		// The start intent carries today's date under key; peeking leaves the intent for
		// openStarted to take.
		assertEquals(today, shadowOf(home).peekNextStartedActivity().getStringExtra("key"));
		LocationSearch s = openStarted(home);
		// Drains any further started activities, so later getNextStartedActivity calls see only
		// those started by clicks.
		while (shadowOf(s).getNextStartedActivity() != null) {
			// its runtime-permission request
		}
		return s;
	}

	private static void waitForNewList(final ListView list, final ListAdapter old) throws Exception {
		waitFor("history list", 10000, new Callable<Boolean>() {
			public Boolean call() {
				// A new adapter object marks a reload, so the identity check against the old
				// adapter waits for this load rather than accepting the previous one.
				return list.getAdapter() != null && list.getAdapter() != old;
			}
		});
		frame(); // drawn, as on a phone before the user taps again
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, 10000, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The rows the list draws: "[title]" or "place|time|S/F" (the success or failure icon). */
	private static List<String> rows(ListView list) {
		// A frame first, so the children reflect the current adapter.
		frame();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Title rows carry textview_device_state, and record rows do not.
			TextView title = (TextView) row.findViewById(R.id.textview_device_state);
			if (title != null) {
				out.add("[" + title.getText() + "]");
				continue;
			}
			ImageView icon = (ImageView) row.findViewById(R.id.imgv_device_icon);
			// History rows show the status as imgv_device_icon's background, while today's page
			// uses isSuccess with an image drawable.
			Drawable d = icon != null ? icon.getBackground() : ((ImageView) row.findViewById(R.id.isSuccess)).getDrawable();
			int res = shadowOf(d).getCreatedFromResId();
			// Maps the drawable's source resource to S or F; any other resource shows as ? plus
			// its id, so a wrong icon is visible in the failure message.
			String mark = res == R.drawable.success ? "S" : res == R.drawable.failtrue ? "F" : "?" + res;
			out.add(((TextView) row.findViewById(R.id.r_location)).getText() + "|" + ((TextView) row.findViewById(R.id.r_time)).getText() + "|" + mark);
		}
		return out;
	}

	/** Lets a frame pass, so the window lays out what changed. */
	private static void frame() {
		// Advances the main looper's clock by 50 ms so pending layout work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void click(ListView list, int position) {
		frame();
		// position counts the children currently drawn, so it indexes the visible rows; the frames
		// before and after let the list lay out and handle the click.
		list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
		frame();
	}

	/** The date opens the calendar; the range day10..day3 comes back and the history is reloaded. */
	private static void pickDay10ToDay3(ActivityController<HistorySearchActivity> c, ListView list) throws Exception {
		c.get().findViewById(R.id.currentDate).performClick();
		CalendarActivity cal = openStarted(c.get());
		// The history screen is paused and stopped while the calendar is up, then restarted and
		// resumed after the pick, and the reload is awaited after that.
		c.pause().stop();
		pick(cal, R.id.date_picker_in, -10);
		pick(cal, R.id.date_picker_out, -3);
		cal.findViewById(R.id.btn_date_confirm).performClick();
		assertTrue(cal.isFinishing());
		ListAdapter before = list.getAdapter();
		c.restart().resume();
		waitForNewList(list, before);
	}

	private static void pick(Activity cal, int pickerId, int offset) {
		Calendar c = Calendar.getInstance();
		// Today plus offset days; DatePicker months are 0-based, like Calendar's, so the values
		// pass straight through.
		c.add(Calendar.DAY_OF_MONTH, offset);
		((DatePicker) cal.findViewById(pickerId)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// yyyy-MM-dd with the US locale, so the digits are ASCII and match the server's date
		// strings.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
