/*
 * Abstract base for the app's screens. onCreate inflates the subclass layout from getLayoutId,
 * registers the activity with LocalActivityMgr, opens the SMB.STORAGE preferences and then wires
 * action bar clicks to the overridable ActionBarInterface hooks. preHadlerActionBar runs before
 * those listeners are attached, so a subclass can retitle or hide bar views there. Helpers build
 * one shared two-button popup whose buttons report to the subclass's onClick. Other helpers query
 * network type, device identity and app version, and getDevice_Info packs several of these into a
 * JSON string.
 */
package com.welbeno.android.smb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * 类描述：activity基类
 */
public abstract class BaseActivity extends Activity implements
		ActionBarInterface, View.OnClickListener, DialogInterface.OnCancelListener {
	/** 缓存sharedPreferences的变量 */
	protected SharedPreferences sp;
	/** String变量，打印日志的Tag */
	protected String LOG_TIG = null;

	/** 抽象方法，获取这个activity对应的layoutid 这里的id都是R打头的 */
	protected abstract int getLayoutId();
	/**
	 * Holds the last JSON built by getDevice_Info; if building throws, the previous value, at
	 * first empty, is returned.
	 */
	private String jsonresult = "";
	/**
	 * Set once in onCreate from getConnectedType: a ConnectivityManager TYPE_ constant, or -1 with
	 * no usable network; it is not refreshed later.
	 */
	protected int netType = 0; // 当前网络类型，无可用网络时为-1
	/**
	 * Reused by showAlertDialog while non-null; dismissAlertDialog nulls it, so the next call
	 * builds a new dialog on the then-top activity.
	 */
	public AlertDialog alertDialog; // 全局的弹出窗口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because setActionBarEvent looks up the bar views by
		// id in it.
		setContentView(getLayoutId());
		// 当前Activity的类名，用作日志Tag
		LOG_TIG = this.getClass().getName();
		// 当在栈中压入一个activity时,即创建了一个该activity对象
		LocalActivityMgr.getInstance().pushActivity(this);
		// Runs inside super.onCreate of a subclass, so the hooks it calls can find views, but
		// subclass fields assigned after that super call are still unset.
		init();
		// 监测网络
		netType = getConnectedType(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the pushActivity done in onCreate.
		LocalActivityMgr.getInstance().removeActivity(this);

	}

	/**
	 * 调整和初始化一些简单的设置。
	 */
	private void init() {

		// 初始化默认配置或缓存比如：sharedPreferences
		sp = getApplicationContext().getSharedPreferences(
				"SMB.STORAGE", Context.MODE_PRIVATE);
		// 初始化actionbar事件。
		setActionBarEvent();
	}

	/**
	 * 显示一个居中、小字号的Toast
	 * 
	 * @param context
	 * @param msg
	 */
	protected void showToast(Context context, String msg) {
		// Assumes the toast's default view is a LinearLayout whose first child is a TextView; any
		// other default layout makes these casts throw ClassCastException.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		TextView tv = (TextView) toastView.getChildAt(0);
		tv.setTextSize(11);
		toast.show();
	}

	/**
	 * 
	 * 显示dialog
	 */
	public void showAlertDialog(String title, String content,
			String lefttbuttontext, String righttbuttontext) {
		// The dialog is built on the top activity from LocalActivityMgr, which may not be this
		// instance, yet both buttons report to this instance's onClick.
		Activity topactivity = LocalActivityMgr.getInstance().getTopActivity();
		// While the dialog is showing, a second call is ignored and the first message stays; a
		// hidden but non-null dialog is reused with new content.
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				return;
			}
		} else {
			alertDialog = new AlertDialog.Builder(topactivity).create();
			alertDialog.setCancelable(false);
		}
		View view = LayoutInflater.from(topactivity).inflate(
				R.layout.popup_exit, null);
		Button ok = (Button) view.findViewById(R.id.ok11);
		View botoom_line = view.findViewById(R.id.botoom_line);
		// Button texts must be non-null. An empty text hides that button and the divider; e.g.
		// showAlertDialog(t, c, "确定", "") shows only the cancel button, labelled 确定.
		if (righttbuttontext.equals("")) {
			ok.setVisibility(View.GONE);
			botoom_line.setVisibility(View.GONE);
		} else {
			ok.setText(righttbuttontext);
		}
		ok.setOnClickListener(this);
		final Button cancel = (Button) view.findViewById(R.id.cancel);
		if (lefttbuttontext.equals("")) {
			cancel.setVisibility(View.GONE);
			botoom_line.setVisibility(View.GONE);
		} else {
			cancel.setText(lefttbuttontext);
		}
		cancel.setOnClickListener(this);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
		tv_tishi.setText(content);
		// The custom view is set on the window after show, so it replaces the content the dialog
		// installs when it is first shown.
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
		alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void dismissAlertDialog() {
		// Only a showing dialog is dismissed and cleared; a hidden one is kept for reuse.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	// 获取屏幕宽度
	public int getScreenWidth() {
		WindowManager wm = this.getWindowManager();
		// Width in pixels of the default display in its current orientation.
		return wm.getDefaultDisplay().getWidth();
	}

	// 获取屏幕高度
	public int getScreenHeight() {
		WindowManager wm = this.getWindowManager();
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * 判断是平板还是手机。
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isTablet(Context context) {
		// Large and extra-large screen size classes count as tablets: SCREENLAYOUT_SIZE_LARGE (3)
		// and XLARGE (4) pass, NORMAL (2) does not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 获取当前的网卡的mac地址
	 * 
	 * @return string
	 */
	public String getMac() {
		// Returns the Wi-Fi MAC without colons, e.g. aa:bb:cc:dd:ee:ff becomes aabbccddeeff; no
		// Wi-Fi manager, no connection info or any exception gives an empty string.
		String macAddress = "";
		try {
			WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());
			if (null != info && !TextUtils.isEmpty(info.getMacAddress())) {
				macAddress = info.getMacAddress().replace(":", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	/**
	 * 获取当前的手机的设备串号。
	 * 
	 * @return
	 */
	public String getDevice_id() {
		TelephonyManager mTm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTm.getDeviceId();
	}

	/**
	 * Collects device type, brand, model, OS release, device id, the network type string and the
	 * MAC into one flat JSON object, logs it and returns it as text.
	 */
	public String getDevice_Info() {
		TelephonyManager mTm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 判断是平板还是手机
		String type = "";
		if (isTablet(this)) {
			type = "pad";
		} else {
			type = "phone";
		}
		String vendor = android.os.Build.BRAND;// 手机品牌
		String model = android.os.Build.MODEL; // 手机型号
		String platform = "Android";// 手机平台
		String platform_version = android.os.Build.VERSION.RELEASE; // 系统版本号
		String serial_number = mTm.getDeviceId();// 手机IMEI
		String net_type = getStringConnectedType();// 手机网路类型
		String mac = getMac(); // 手机wifi的mac地址
		Log.i("text", "系统类型" + type + "手机品牌" + vendor + "手机型号" + model
				+ "手机平台" + platform + "平台版本号：" + platform_version + "手机IMEI号："
				+ serial_number + "手机网路类型" + net_type + "手机wifi的mac" + mac);
		// 打包成一个json字符串
		JSONObject jsonObj = new JSONObject();
		try {
			JSONObject jsonObj1 = new JSONObject();
			jsonObj1.put("type", type);
			jsonObj1.put("vendor", vendor);
			jsonObj1.put("model", model);
			jsonObj1.put("platform", platform);
			jsonObj1.put("platform_version", platform_version);
			jsonObj1.put("serial_number", serial_number);
			jsonObj1.put("net_type", net_type);
			jsonObj1.put("mac", mac);
			// jsonresult changes only when every put has succeeded.
			jsonresult = jsonObj1.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 打印日志查看生成的json字符串的内容
		Log.i("json串为:", "生成的json串为:" + jsonresult);
		return jsonresult;
	}

	/**
	 * activity销毁
	 * 
	 */
	public void exit() {
		// Delegates to LocalActivityMgr.clearActivity and touches no state of this activity.
		LocalActivityMgr.getInstance().clearActivity();
	}

	/** 获取手机的网络string类型 */
	public String getStringConnectedType() {
		// Returns the text "null" with no active network, "wifi", or "2G", "3G" or "4G" for the
		// listed mobile subtypes; other network types and unlisted subtypes such as HSPA give an
		// empty string.
		String NetType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			NetType = "null";
		} else {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				NetType = "wifi";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				int subType = info.getSubtype();
				if (subType == TelephonyManager.NETWORK_TYPE_CDMA
						|| subType == TelephonyManager.NETWORK_TYPE_GPRS
						|| subType == TelephonyManager.NETWORK_TYPE_EDGE) {
					NetType = "2G";
				} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
						|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
						|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A
						|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
					NetType = "3G";
				} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
					NetType = "4G";
				}

			}
		}
		return NetType;
	}

	/**
	 * The OK button finishes whichever activity is on top of LocalActivityMgr's stack, which need
	 * not be the one that showed this dialog.
	 */
	protected void handleNetWork() {
		// 提示无网络连接，确定后关闭栈顶的activity
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.alertDialog_title))
				.setMessage(getString(R.string.no_connection))
				.setPositiveButton(getString(R.string.btn_ok),
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Activity activity = LocalActivityMgr
										.getInstance().getTopActivity();
								activity.finish();
							}
						}).create();

		dialog.show();
	}

	// 当前的网络是否可用
	public boolean isNetworkUseful() {
		// True only when an active network exists and reports itself available; whether it is
		// connected is not checked.
		boolean isUseful = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				isUseful = true;
			}
		}
		return isUseful;
	}

	// 获取当前网络的类型
	public int getConnectedType(Context context) {
		// Returns the type constant of the active, available network, e.g. TYPE_WIFI (1) or
		// TYPE_MOBILE (0), or -1 for a null context or no usable network.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				return mNetworkInfo.getType();
			}
		}
		return -1;
	}

	/**
	 * 设置actionbarevent的函数。
	 */
	private void setActionBarEvent() {
		// 事件准备
		preHadlerActionBar();

		// 菜单按钮回调,仅供菜单按钮事件处理。
		View actionbar_menu1 = findViewById(R.id.icon_menu);
		// Each listener is attached only if the layout contains that view, so layouts without an
		// action bar skip it.
		if (actionbar_menu1 != null)
			actionbar_menu1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleMenu1();
				}
			});
		// 标题事件
		View tvTitle = findViewById(R.id.tag_actionbar_title);
		if (tvTitle != null)
			tvTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleBarTitle();
				}
			});
		// 返回按钮事件
		View back = findViewById(R.id.home_up);
		if (back != null)
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handleBack();
				}
			});

	}

	/**
	 * 处理菜单按钮点击事件 默认什么都不做
	 */
	@Override
	public void handleMenu1() {
	}

	/**
	 * 处理标题点击事件 默认什么都不做
	 */
	@Override
	public void handleBarTitle() {
	}

	/**
	 * 在设置actionbar事件之前处理的事件，默认什么都不做
	 */
	@Override
	public void preHadlerActionBar() {
	}
	
	/**
	 * 处理返回按钮点击事件 默认什么都不做
	 */
	@Override
	public void handleBack() {
	}

	/**
	 * 获取版本号的方法
	 * 
	 * @param context
	 * @return 当前应用的版本号
	 */
	public static String getAppVersionName(Context context) {
		// Returns the manifest versionName, or an empty string when it is missing, empty or the
		// lookup throws.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}


	/**
	 * Unlike getAppVersionName, returns "XXX" when the package lookup throws and returns
	 * versionName unchanged even when it is null.
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			if (Constants.isTest) {
				version = version;
			}
		} catch (Exception e) {
			e.printStackTrace();
			version = "XXX";
		}
		return version;
	}
}
