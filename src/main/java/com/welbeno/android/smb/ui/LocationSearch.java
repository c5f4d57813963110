/*
 * Shows one day's sign-in records as a flat list and opens MapSearch for a tapped record that has
 * coordinates. The day arrives in the intent extra "key" and is converted by MyDateUtils.
 * GetDataTask then sends it as both beginDate and endDate. DataUtils.analyseDealInfo parses the
 * reply on the OkHttp thread, and a Bundle carries the records to myHandler, which appends them to
 * dataSource for myAdapter. At startup the activity also asks for missing location, storage,
 * phone-state and audio permissions.
 */
package com.welbeno.android.smb.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbeno.android.attendence.Model.LocationSearchModel;
import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.attendence.utils.DataUtils;
import com.welbeno.android.smb.Zipfile.HUDUtils;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.data.SMBConst;
import com.welbeno.android.smb.utils.MyDateUtils;
import com.welbeno.android.smb.utils.SmbUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LocationSearch extends BaseActivity {


    private ListView mListView;
    /**
     * Holds LocationSearchModel records. It is read by myAdapter and by the row click listener,
     * and cleared before each request.
     */
    private ArrayList dataSource = new ArrayList();
    private myAdapter adapter = new myAdapter();
    private String date = "";
    private Button start_btn;
    private Button end_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permissions are requested before the view setup and the query. The request does not wait
        // for the user's answer.
        getPersimmions();
        preHadlerActionBar();
        //接收上个界面传来的日期
        date = getIntent().getStringExtra("key");
        TextView mTextViewTitle = (TextView) findViewById(R.id.tag_actionbar_title);
        // The title shows the date as received, before GetDataTask converts it.
        mTextViewTitle.setText(date + "报到记录");

        mListView = (ListView) findViewById(R.id.deal_info_listView);
        mListView.setAdapter(adapter);
        //点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The record is taken from dataSource directly, because myAdapter.getItem returns
                // null.
                LocationSearchModel model = (LocationSearchModel) dataSource.get(position);
                if (!model.getNum().equals("-")) {
                    Intent intent = new Intent(LocationSearch.this, MapSearch.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("Serializable", model);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                } else {
                    showToast(LocationSearch.this, "无相关未知信息，无法查看地图");
                }
            }
        });
        GetDataTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_search;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void preHadlerActionBar() {
        ImageView menuView = (ImageView) findViewById(R.id.title_menu);
        menuView.setVisibility(View.GONE);
        //初始化返回键
        ImageView back = (ImageView) findViewById(R.id.SMB_BACK);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SMB_BACK:
                finish();
                break;
        }
    }

    /**
     * 向服务器获取数据
     */
    public void GetDataTask() {
        HUDUtils.showHud(this);
        // The old rows are cleared and the adapter is notified at once, so the list is empty while
        // the request runs.
        if (dataSource.size() != 0) {
            dataSource.clear();
            adapter.notifyDataSetChanged();
        }
        //转换date的格式
        try {
            // The date is parsed and formatted again for the server. On a ParseException it is
            // sent unchanged.
            Date dateT = MyDateUtils.stringToDate(date);
            date = MyDateUtils.dateToString(dateT);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //获取网络数据
        Map<String, String> map = new HashMap<>();
        map.put("userid", SMBConst.Cache.uid);
        // The same value for both ends limits the query to that single day.
        map.put("beginDate", date);
        map.put("endDate", date);
        try {
            com.squareup.okhttp.Request request = DataUtils.getDataByPost(Constant.HttpCode.INITJOIN_URL_TEST + "/jsap/getuserverifypos",
                    map);
            DataUtils.getInstance();
            com.squareup.okhttp.Call call = DataUtils.mOkHttpClient.newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                    Message ms = new Message();
                    ms.arg1 = 0;
                    myHandler.sendMessage(ms);
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    String str = response.body().string();
                    System.out.print(str);
                    // An error status carries no records: shown as a failed connection.
                    if (!response.isSuccessful()) {
                        // The response is sent down the failure path, which ignores the exception
                        // and reports arg1 0.
                        onFailure(response.request(), null);
                        return;
                    }
                    ArrayList arrayList = new ArrayList();
                    Bundle bundle = new Bundle();
                    // The reply is parsed on the background thread, so only the finished list goes
                    // through the Bundle to the main thread.
                    arrayList.addAll(DataUtils.getInstance().analyseDealInfo(str));
                    bundle.putParcelableArrayList("list", arrayList);
                    Message ms = new Message();
                    ms.arg1 = 1;
                    ms.setData(bundle);
                    myHandler.sendMessage(ms);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so handleMessage may update the list. arg1 is 1 with data, or 0
     * on a network failure or an error status, and the HUD is dismissed in both cases.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HUDUtils.dissmissHud();
            if (msg.arg1 == 1) {
                ArrayList list = msg.getData().getParcelableArrayList("list");
                // Appends to dataSource, which was cleared at the start of GetDataTask, so rows
                // from an earlier query are not kept.
                dataSource.addAll(list);
                // When there are no rows, only a toast is shown. The list was already emptied and
                // notified before the request.
                if(dataSource.isEmpty()){
                    showToast(LocationSearch.this, "暂无报到数据,请更换查询日期");
                }else{
                    adapter.notifyDataSetChanged();
                }
            } else if (msg.arg1 == 0) {
                showToast(LocationSearch.this, "连接失败，请检查您的网络连接后重试");
            }
        }
    };

    /**
     * The request code passed to requestPermissions. onRequestPermissionsResult only hands the
     * result to the superclass.
     */
    private int SDK_PERMISSION_REQUEST = 127;
   /**
    * Collects text for each permission that needs a rationale. It starts as null, so the first
    * append adds to a null value.
    */
   private String permissionInfo;
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 读取电话状态权限
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            // 写文件权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 麦克风
            if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
                permissionInfo += "Manifest.permission.RECORD_AUDIO Deny \n";
            }
            // Asks only when at least one permission was collected, and the grant result comes
            // back asynchronously.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Adds the permission to the list and returns false when it is missing and no rationale is
     * needed, or already granted. It returns true only when a rationale should be shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public class myAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused. A new row is inflated on each call.
            View view = LayoutInflater.from(LocationSearch.this).inflate(R.layout.list_house, null);
            LocationSearchModel model = (LocationSearchModel) dataSource.get(position);
            SmbUtil.px2dip(LocationSearch.this, 24.0F);
            TextView locationView = (TextView) view.findViewById(R.id.r_location);
            locationView.setText(model.getLocation());
            TextView timeView = (TextView) view.findViewById(R.id.r_time);
            timeView.setText(model.getTime());
            ImageView imageView=(ImageView) view.findViewById(R.id.isSuccess);
            // Only "通过" gets the success image. Any other result gets the failure image.
            if(model.getResult().equals("通过")){
                imageView.setImageResource(R.drawable.success);
            }else{
                imageView.setImageResource(R.drawable.failtrue);
            }
            return view;
        }
    }
}
