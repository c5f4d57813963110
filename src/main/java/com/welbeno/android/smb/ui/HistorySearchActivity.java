/*
 * Loads sign-in records for a date range from the server and shows them as collapsible groups, one
 * per day, with success and failure counts above the list. onCreate queries a default range from
 * MyDateUtils, onStart queries again when the "date" preferences hold a range picked in
 * CalendarActivity, and the two count circles re-query with a status filter. GetDataTask posts
 * with OkHttp and passes the reply to myHandler on the main thread. The handler calls analyticData
 * to fill titleList, dayRecordLists and the count strings, and then initListView to build a new
 * adapter. The field statusS is set by a click, read when the reply arrives, and reset to "".
 */
package com.welbeno.android.smb.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbeno.android.attendence.Model.LocationSearchModel;
import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.attendence.utils.DataUtils;
import com.welbeno.android.smb.GroupListView.MobileBaseAdapter;
import com.welbeno.android.smb.GroupListView.MobileCategoryAdapter;
import com.welbeno.android.smb.GroupListView.ViewHolder;
import com.welbeno.android.smb.Zipfile.HUDUtils;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.SMBConst;
import com.welbeno.android.smb.utils.MyDateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows sign-in history for a date range, grouped by day. Each response rebuilds titleList and dayRecordLists
 * together, one entry per day, so the header at index i always belongs to the record list at index
 * i.
 */
public class HistorySearchActivity extends BaseActivity {

	private ListView mListView = null;
	private List<LocationSearchModel> mPcList = new ArrayList<>();
	private List<LocationSearchModel> mMobileList = new ArrayList<>();
	private List<String> titleList = new ArrayList<>();
	/**
	 * Holds one List<LocationSearchModel> per day, in the same order as titleList. It is cleared
	 * when each response is read, so the list shown keeps its days until then.
	 */
	private List<List> dayRecordLists = new ArrayList<>();
	private MobileCategoryAdapter mAdapter = null;
	private Context mContext = null;
	//头部信息布局
	private TextView circleFailture;
	private TextView circleSuccess;
	private TextView textViewFailture;
	private TextView textViewSuccess;
	private TextView textViewCurrentMonth;
	private TextView textViewCurrentDate;
	private String defaultEndDay;
	private String defaultBeginDay;
	private String timesSuccess;
	private String timesFailture;
	/**
	 * Holds "1" or "2" only between a circle click and its reply; it is "" for date queries, so
	 * both count labels are refreshed.
	 */
	private String statusS="";
	private String inday;
	private String outday;
	private SharedPreferences datePrefs;
	SharedPreferences.Editor editor;
	private String currentDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		//初始化SharedPreferences
		datePrefs = getSharedPreferences("date", Context.MODE_PRIVATE);
		//得到当前日期
		defaultEndDay = MyDateUtils.getInstance().getDateYMD();
		defaultBeginDay = MyDateUtils.getInstance().getDateLast7Day();
		currentDay = MyDateUtils.getInstance().getDateYMD();
		initView();
		// defaultBeginDay is sent as beginDate and defaultEndDay as endDate. defaultEndDay comes from
		// the same call as currentDay.
		GetDataTask(defaultBeginDay, defaultEndDay, "");
		// Replaces the text set in initView, which puts the two dates in the other order.
		textViewCurrentDate.setText(defaultBeginDay+"  至  "+defaultEndDay);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//判断是否有在日历点击，有的话就执行更新数据
		inday = datePrefs.getString("dateIn", "");
		outday = datePrefs.getString("dateOut", "");
		// The date label clears both keys before it opens the calendar, so this query runs only
		// when a new range has been stored since then. Otherwise the current list stays as it is.
		if(!"".equals(inday)&&!"".equals(outday)){
			textViewCurrentDate.setText(inday+"  至  "+outday);
			GetDataTask(inday, outday, "");
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the stored range so a later instance starts from the default range instead of an
		// old selection.
		editor= datePrefs.edit();
		editor.putString("dateIn", "");
		editor.putString("dateOut","");
		editor.commit();
	}

	private void initView() {
		//初始化控件
		circleFailture= (TextView) findViewById(R.id.circle2);
		circleSuccess= (TextView) findViewById(R.id.circle);
		//初始化对应的点击事件
		circleSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the reply, only the success count label is updated, and the failure count
				// keeps its previous text.
				statusS="1";
				// The picked range from onStart is used when there is one, so the filter applies
				// to the dates on screen.
				if(!inday.equals("")&&!outday.equals("")){
					GetDataTask(inday, outday, statusS);
				}else {
					GetDataTask(defaultBeginDay,defaultEndDay, statusS);
				}
			}
		});
		circleFailture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the reply, only the failure count label is updated.
				statusS="2";
				if(!inday.equals("")&&!outday.equals("")){
					GetDataTask(inday, outday, statusS);
				}else {
					GetDataTask(defaultBeginDay,defaultEndDay, statusS);
				}

			}
		});
		//listview显示控件
		mListView = (ListView) findViewById(R.id.lv_listview);
		//初始化成功次数
		textViewFailture = (TextView) findViewById(R.id.circle_failture);
		textViewSuccess = (TextView) findViewById(R.id.circle_success);
		//初始化显示日期控件
		textViewCurrentDate = (TextView) findViewById(R.id.currentDate);
		textViewCurrentDate.setText(defaultEndDay+"至"+defaultBeginDay);
		//初始化点击事件
		textViewCurrentDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//清除先前的时间
				editor= datePrefs.edit();
				editor.putString("dateIn", "");
				editor.putString("dateOut","");
				editor.commit();
				//打开日历
				Intent intent = new Intent(HistorySearchActivity.this,CalendarActivity.class);
				startActivity(intent);
			}
		});
	}

	//初始化数据列表
	private void initListView() {
			// A new adapter is built on every response. Each day in dayRecordLists becomes one collapsible
			// category.
			mAdapter = new MobileCategoryAdapter(mContext, R.layout.item_listview_group_title) {
				@Override
				protected void convertTitleView(ViewHolder viewHolder, int categoryIndex) {
					dayRecordLists.get(categoryIndex).size();
					viewHolder.setText(R.id.textview_device_state, titleList.get(categoryIndex));
				}
			};
			for (int i = 0; i < dayRecordLists.size(); i++) {
				//加载子分组的数据源
				MobileBaseAdapter<LocationSearchModel> pcDeviceAdapter = new MobileBaseAdapter<LocationSearchModel>(
						mContext, R.layout.item_listview, dayRecordLists.get(i)) {
					@Override
					public void convert(ViewHolder viewHolder, LocationSearchModel item) {
						// Only a result equal to "通过" gets the success icon. Any other value gets
						// the failure icon.
						if(item.getResult().equals("通过")){
							viewHolder.setBackgroundResource(R.id.imgv_device_icon,
									R.drawable.success);
						}else{
							viewHolder.setBackgroundResource(R.id.imgv_device_icon,
									R.drawable.failtrue);
						}

						viewHolder.setText(R.id.r_location, item.getLocation());
						viewHolder.setText(R.id.r_time, item.getTime());
					}
				};
				// Categories are added in dayRecordLists order, so category index i matches
				// titleList index i in convertTitleView.
				mAdapter.addCategory(pcDeviceAdapter);
			}
			// The listener gets the same new adapter as the ListView, so clicks refer to the
			// current groups.
			mOnItemClickListener.setAdapter(mAdapter);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * 条目点击事件
	 */
	private MobileCategoryAdapter.CategoryListClickListener mOnItemClickListener = new MobileCategoryAdapter.CategoryListClickListener() {
		@Override
		public void onTitleClick(AdapterView<?> parent, View view, int categoryIndex) {
			// Each title click flips the expanded state of that day's group.
			if (mAdapter.isExpand(categoryIndex)) {
				mAdapter.setExpand(categoryIndex, false);
			} else {
				mAdapter.setExpand(categoryIndex, true);
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int categoryIndex, int position) {
			// dayRecordLists holds raw Lists, hence the cast. A num of "-" means both coordinates were empty,
			// so there is no position to show in MapSearch.
			LocationSearchModel model = (LocationSearchModel) dayRecordLists.get(categoryIndex).get(position);
			if(!model.getNum().equals("-")){
				Intent intent = new Intent(HistorySearchActivity.this, MapSearch.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("Serializable", model);
				intent.putExtras(mBundle);
				startActivity(intent);
			}else{
				showToast(HistorySearchActivity.this,"无相关未知信息，无法查看地图");
			}

		}
	};

	/*
	* 向服务器获取数据
	* */
	private void GetDataTask(String firstDay,String lastDay,String status) {
		// The HUD is dismissed in myHandler on both the success path and the failure path.
		HUDUtils.showHud(this);
		//获取网络数据
		Map<String, String> map = new HashMap<>();
		map.put("userid", SMBConst.Cache.uid);
		map.put("beginDate", firstDay);
		map.put("endDate", lastDay);
		// An empty string is sent for unfiltered date queries, and "1" or "2" comes from the
		// circles.
		map.put("status", status);
		try {
			com.squareup.okhttp.Request request = DataUtils.getDataByPost(Constant.HttpCode.INITJOIN_URL_TEST+"/jsap/TimeScheduleByGroupings", map);
			DataUtils.getInstance();
			com.squareup.okhttp.Call call = DataUtils.mOkHttpClient.newCall(request);
			// The callbacks run off the main thread, so they only build a Message and leave all
			// view work to myHandler.
			call.enqueue(new com.squareup.okhttp.Callback() {
				@Override
				public void onFailure(com.squareup.okhttp.Request request, IOException e) {
					Message ms = new Message();
					ms.arg1 = 0;
					myHandler.sendMessage(ms);
				}

				@Override
				public void onResponse(com.squareup.okhttp.Response response) throws IOException {
					// The body is read here, on the background thread, before the Message is sent.
					String str = response.body().string();
					System.out.print(str);
					Message ms = new Message();
					// An error status carries no records: handled as a failure (arg1 0).
					ms.arg1 = response.isSuccessful() ? 1 : 0;
					ms.obj = str;
					myHandler.sendMessage(ms);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//处理handler返回的数据
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HUDUtils.dissmissHud();
			if (msg.arg1 == 1) {
				//处理服务器返回的数据
				String data = (String) msg.obj;
				analyticData(data);
				// Refreshes only the label that belongs to the filter. For example, after a "2"
				// click the success count from an earlier query stays on screen.
				if(statusS.equals("1")){
					textViewSuccess.setText(timesSuccess);

				}else if(statusS.equals("2")){
					textViewFailture.setText(timesFailture);
				}else {
					textViewFailture.setText(timesFailture);
					textViewSuccess.setText(timesSuccess);
				}
				statusS="";
				// The adapter is rebuilt even when analyticData found a non-zero status. The lists
				// were cleared, so the list then shows no groups.
				initListView();
			} else if (msg.arg1 == 0) {
				showToast(HistorySearchActivity.this, "请检查您的网络连接");
			}
		}
	};

	//分析json数据
	private void analyticData(String data) {
		//清空属性
		if (!titleList.isEmpty()) {
			titleList.clear();
		}
		if (!dayRecordLists.isEmpty()) {
			dayRecordLists.clear();
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			//如果status是0就执行成功
			if(status.equals("0")){
				//取出失败个数
				timesFailture = jsonObject.getString("fail");
				//取出成功个数
				timesSuccess = jsonObject.getString("success");
				//取出数据集合
				String dateData = jsonObject.getString("gettuserverifypos");
				// The value is read as a string and parsed again as an array.
				JSONArray jsonArray = new JSONArray(dateData);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject dayJson = jsonArray.getJSONObject(i);
					//取出对应的日期
					String day = dayJson.getString("date");
					//如果查询的是今天的数据，就改变状态栏的数据为当前，不为今天显示对应的日期
					if(day.equals(currentDay)){
						titleList.add("今天");
					}else{
						titleList.add(day);
					}
					List<LocationSearchModel> dayList = new ArrayList<>();
					//取出当天的记录列表
					String dayData= dayJson.getString("gtlist");
					JSONArray recordArray = new JSONArray(dayData);
					for(int j=0;j<recordArray.length();j++){
						JSONObject recordJson = recordArray.getJSONObject(j);
						LocationSearchModel model = new LocationSearchModel();
						//判断考勤发放结果
						model.setResult(recordJson.getString("verifyresult"));
						//取出发放的时间
						model.setTime(recordJson.getString("verifytime").split(" ")[1]);
						//取出发放的位置，地址为null或空的时候取未知
						String location=recordJson.getString("verifyaddr");
						// getString returns the text "null" for a JSON null, so that text is
						// checked along with the empty string.
						if(location.equals("null")||location.equals("")){
							location="未知";
						}
						model.setLocation(location);
						//把坐标整合，地图界面分析了再次投入
						model.setNum(recordJson.getString("verifylatitude")+"-"+recordJson.getString("verifylontitude"));
						//dayList是每天的集合
						dayList.add(model);
					}
					//把每天的集合放入分组
					dayRecordLists.add(dayList);
				}
			}else{
				//当没有查询到结果，改变数据状态栏
				if(statusS.equals("1")){
					timesSuccess="0";
				}else if(statusS.equals("2")){
					timesFailture="0";
				}else{
					timesFailture="0";
					timesSuccess="0";
				}
				showToast(this,"无相关纪录");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Centered on screen instead of at the default toast position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ui_about;
	}

	@Override
	public void preHadlerActionBar() {
		super.preHadlerActionBar();
		TextView mTextViewTitle = (TextView) findViewById(R.id.tag_actionbar_title);
		mTextViewTitle.setText("签到历史记录");
		//隐藏更多菜单布局
		View menuView = findViewById(R.id.icon_menu);
		// The null check lets layouts without a menu icon pass.
		if(menuView !=null) menuView.setVisibility(View.GONE);
		//初始化返回键
		ImageView back = (ImageView) findViewById(R.id.SMB_BACK);
		back.setOnClickListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.SMB_BACK:
				finish();
				break;
		}
	}

}
