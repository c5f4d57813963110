/*
 * Shows the place of one check-in record on a map. onCreate reads the LocationSearchModel from the
 * "Serializable" extra and fills the address and time labels. It turns the model's num into a
 * coordinate with parseLatLng, then adds a marker and centres the map on it. If the model is
 * missing, the labels keep their layout text; if num cannot be parsed, a toast appears instead of
 * a marker. preHadlerActionBar hooks the back view to onClick, which finishes the activity.
 */
package com.welbeno.android.smb.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.welbeno.android.attendence.Model.LocationSearchModel;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.utils.MyLogger;

/**
 * <br/>項目描述 ：在地图上查看一条报到记录的位置。intent的"Serializable"是LocationSearchModel，
 * 其num为"纬度-经度"。
 */
public class MapSearch extends BaseActivity {

	/**
	 * The map view from the layout; onCreate only uses its BaiduMap to add the marker and move the
	 * camera.
	 */
	private MapView mMapView;

	@Override
	protected int getLayoutId() {
		return R.layout.ui_map_search;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tvAddress = (TextView) findViewById(R.id.map_address);
		TextView tvTime = (TextView) findViewById(R.id.map_time);
		mMapView = (MapView) findViewById(R.id.map_view);

		LocationSearchModel model = (LocationSearchModel) getIntent()
				.getSerializableExtra("Serializable");
		// Without the extra the screen stays as inflated: no address, no time and no marker.
		if (model == null) {
			return;
		}
		tvAddress.setText("地址：" + model.getLocation());
		tvTime.setText("时间：" + model.getTime());

		// parseLatLng gives null for a null value, a value with no separator or text that is not a
		// number, so this check covers every parse failure.
		LatLng point = parseLatLng(model.getNum());
		if (point == null) {
			showToast(this, "无相关位置信息，无法查看地图");
			return;
		}
		BaiduMap baiduMap = mMapView.getMap();
		baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation)));
		// newLatLng only moves the centre of the map to the marker and leaves the zoom level as it
		// was.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	/**
	 * "纬度-经度" 转成坐标；分隔的"-"是第一个字符之后的第一个"-"，所以负的纬度和经度也能分开。
	 * 格式不对时返回null。
	 */
	static LatLng parseLatLng(String num) {
		if (num == null) {
			return null;
		}
		// The search starts at index 1, so a leading minus sign is not taken as the separator. For
		// "-33.8-151.2", sep is 5, giving latitude -33.8 and longitude 151.2. For "22.5--114.1",
		// sep is 4 and the longitude text "-114.1" keeps its sign.
		int sep = num.indexOf('-', 1);
		// Empty text or a single number has no '-' after its first character, so indexOf returns
		// -1.
		if (sep < 0) {
			return null;
		}
		try {
			// trim lets spaces around the separator pass; any other extra text makes parseDouble
			// throw, and the catch logs the raw value and returns null.
			double lat = Double.parseDouble(num.substring(0, sep).trim());
			double lon = Double.parseDouble(num.substring(sep + 1).trim());
			return new LatLng(lat, lon);
		} catch (NumberFormatException e) {
			MyLogger.xLog().d("坐标格式不对: " + num);
			return null;
		}
	}

	@Override
	public void preHadlerActionBar() {
		super.preHadlerActionBar();
		TextView title = (TextView) findViewById(R.id.tag_actionbar_title);
		if (title != null)
			title.setText("报到位置");
		View menu = findViewById(R.id.title_menu);
		if (menu != null)
			menu.setVisibility(View.INVISIBLE);
		View back = findViewById(R.id.SMB_BACK);
		if (back != null)
			back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SMB_BACK:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
