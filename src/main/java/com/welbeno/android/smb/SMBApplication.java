/*
 * Runs once at process start and sets up app-wide services in a fixed order. First it sets up file
 * logging and the crash handler. Next it points SmbController at the stored "simpler" address,
 * falling back to Constant.HttpCode.INITSMB_IP, and sets its config parameters. Then it caches the
 * vibrator, initializes the Baidu map SDK, and starts ServiceManager with the app icon for
 * notifications.
 */
package com.welbeno.android.smb;

import android.app.Application;
import android.app.Service;
import android.os.Vibrator;

import com.baidu.mapapi.SDKInitializer;
import com.welbeno.android.attendence.utils.Constant;
import com.welbeno.android.smb.Zipfile.CrashHandler;
import com.welbeno.android.smb.Zipfile.LogToFile;
import com.welbeno.android.smb.attendance.pab.R;
import com.welbeno.android.smb.client.ServiceManager;
import com.welbeno.android.smb.ui.LocationService;
import com.welbeno.android.smb.utils.MyLogger;
import com.welbeno.android.smb.utils.SharedPreferencesUtils;
import com.welbeno.smb.android.controller.SmbController;

public class SMBApplication extends Application {

    private MyLogger logger = MyLogger.xLog();

    //百度地图
    /**
     * 获取定位服务
     */
    public LocationService locationService;
    /*
     * 震动
     */
    public Vibrator mVibrator;

    @Override
    public void onCreate() {
        // Logging and crash handling come first so that later steps can already write to the log
        // file.
        super.onCreate();
        //初始化本地日志
        LogToFile.init(this.getApplicationContext());
        //崩溃日志
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this.getApplicationContext());
        //切换域名
        String simplerIP = SharedPreferencesUtils.getParam(getApplicationContext(), "simpler", Constant.HttpCode.INITSMB_IP).toString();
        // getParam yields an Object, so toString is applied before the value is used as a host.
        logger.d("simpler address: " + simplerIP);
        // The address is set before initConfigParam, and the port is always the constant, whatever
        // host was stored.
        SmbController.initAddress(simplerIP,Constant.HttpCode.INITSMB_PORT);
        //商户id
        SmbController.initConfigParam("YOUR_APP_ID","YOUR_APP_SECRET");
        mVibrator = (Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());

        // ServiceManager is started last, after the SMB address and config are in place.
        ServiceManager serviceManager = new ServiceManager(this);
        serviceManager.setNotificationIcon(R.drawable.appicon);
        serviceManager.startService();
    }
}
