/*
 * Offers an app update from a download URL and installs the downloaded package. The constructor
 * builds the dialog and an UpDateThread that reports through the handler. checkUpdate shows the
 * prompt only when a URL is present. Confirm makes the progress bar visible and starts the thread.
 * Message 1 sets the bar maximum, 2 updates progress, and 3 closes the dialog and opens the
 * package installer. A force flag of exactly "y" makes the prompt impossible to dismiss with
 * cancel.
 */
package com.welbeno.android.smb.Zipfile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

public class UpDateManager {

    private String message;
    private Activity activity;
    private String appUrl;
    /**
     * Only the exact string "y" forces the update. null, "n" or "Y" all leave it optional.
     */
    private String forceUpdate;//是否强制更新 y  n

    private MyUpdataDialog dialog;
    private UpDateThread thread;

    private UpdateListener listener;

    public UpDateManager(Activity activity, String message, String appUrl, String forceUpdate){
        this.activity = activity;
        this.message = message;
        this.appUrl = appUrl;
        this.forceUpdate = forceUpdate;
        // The save path and file name come from appUrl here, so that URL must be known at
        // construction.
        init();
    }

    public UpDateManager(Activity activity){
        this(activity,null,null,null);
    }

    public void update(UpdateListener listener){
        // Only stores the listener.
        this.listener = listener;
    }

    private void init(){
        dialog = new MyUpdataDialog(activity);
        String savePath = FileUtil.setMkdir(activity)+ File.separator;
        String fileName = FileUtil.getFileName(appUrl);
        // The thread gets the handler and the same save path and file name that message 3 uses to
        // find the file.
        thread = new UpDateThread(handler,appUrl,savePath,fileName);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the manager. Download
     * messages are handled there, and the dialog updates happen there too.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Message 1 carries no data. The maximum is read back from the thread, so the
                    // thread must know the file size before it sends this message.
                    dialog.setpBarMax(thread.getFileSize());
                    break;
                case 2:
                    if (thread != null){
                        dialog.setProgress(thread.getDownloadSize());
                    }
                    break;
                case 3:
                    dialog.dismiss();
                    // Rebuilds the path exactly as init does, so it points at the file the thread
                    // saved.
                    String savePath = FileUtil.setMkdir(activity) + File.separator;
                    String fileName = FileUtil.getFileName(appUrl);
                    File file = new File(savePath+fileName);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    //android版本信息 大于等于7.0 用这个方法更新app
                    Uri data ;
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        data = FileProvider.getUriForFile(activity,
                                "com.welbeno.android.smb.attendance.pab.fileProvider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }else {
                        data = Uri.fromFile(file);
                    }
                    intent.setDataAndType(data,
                            "application/vnd.android.package-archive");
                    activity.startActivity(intent);

                    break;
            }
            super.handleMessage(msg);
        }
    };

    public boolean isUpdate(){
        // Any URL of two or more characters counts as an update. For example, "a" gives false and
        // "ab" gives true.
        if (appUrl != null && appUrl.length()>1){
            return true;
        }
        return false;
    }

    private boolean isConstraintUpDate(){
        return TextUtils.equals("y",forceUpdate);
    }

    public void checkUpdate(){
        if (isUpdate()){
            showDialog();
        }

    }

    private void showDialog(){
        //强制更新：不可取消；确认按钮的文字由下面的 setConfirm 定为"立即升级"
        if (isConstraintUpDate()){
            // Forced mode hides the cancel button. The confirm text this sets is overwritten by
            // setConfirm just below.
            dialog.setCanceledOutside(false);
        }
        dialog.setTitle(message);
        dialog.setConfirm("立即升级", new MyUpdataDialog.ConfirmListener() {
            @Override
            public void onClick(View v) {
                dialog.setpBarVisible(true);
                showDownLoad();
            }
        });
        dialog.setCancel("下次再说", new MyUpdataDialog.CancelListener() {
            @Override
            public void onClick(View v) {
                // Cancel does nothing while the download thread is running, so the prompt stays
                // open during a download.
                if (!thread.isAlive()){
                    dialog.dismiss();
                }
            }
        });
        dialog.setShow();
    }

    private void showDownLoad(){
        // A thread that is running is not started again, so a second confirm tap during a download
        // has no effect.
        if (!thread.isAlive()){
            // Hides cancel and shows the "downloading" text on confirm once the download begins.
            dialog.setCanceledOutside(false);
            thread.start();
        }
    }

    public interface UpdateListener{
        void needUpdate();
    }
}
