/*
 * Wraps a Dialog built from R.layout.dialog_update for the app update prompt. It has a title,
 * cancel and confirm buttons, and a NumberProgressBar. UpDateManager drives it: it sets the texts,
 * shows it, then sets the bar maximum and progress while the download runs.
 */
package com.welbeno.android.smb.Zipfile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welbeno.android.smb.attendance.pab.R;

public class MyUpdataDialog {

    private Dialog dialog;
    private TextView tvDialogTitle;
    private TextView tvDialogCancel,tvDialogConfirm;
    private NumberProgressBar progressBarUpData;
    private Context context;

    public MyUpdataDialog(final Context context){
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_update,null);
        tvDialogTitle =  (TextView) view.findViewById(R.id.tv_updataDialog_title);
        tvDialogCancel = (TextView) view.findViewById(R.id.tv_updataDialog_cancel);
        tvDialogConfirm = (TextView) view.findViewById(R.id.tv_updataDialog_confirm);
        progressBarUpData = (NumberProgressBar)view.findViewById(R.id.progressBar_upData);

        // The bar's starting visibility comes from the layout until setpBarVisible is called.
        dialog.setContentView(view);
    }

    public void setTitle(String title){
        tvDialogTitle.setText(title);
    }
    //确定
    public void setConfirm(String confirm,ConfirmListener confirmlistener){
        tvDialogConfirm.setText(confirm);
        tvDialogConfirm.setOnClickListener(confirmlistener);
    }
    //取消
    public void setCancel(String cancel,CancelListener cancelListener){
        tvDialogCancel.setText(cancel);
        tvDialogCancel.setOnClickListener(cancelListener);
    }
    //消失
    public void dismiss(){
        dialog.dismiss();
    }

    public void setShow(){
        dialog.show();
    }
    //设置取消可触摸外部
    public void setCanceledOutside(boolean isDismiss){
        dialog.setCanceledOnTouchOutside(isDismiss);
        tvDialogCancel.setVisibility(View.GONE);
        tvDialogConfirm.setText("正在下载中，请稍后");
    }
    //设置进度条的可见
    public void setpBarVisible(boolean isShow){
        // GONE, not INVISIBLE, so the hidden bar takes no space in the layout.
        if (isShow){
            progressBarUpData.setVisibility(View.VISIBLE);
        }else {
            progressBarUpData.setVisibility(View.GONE);
        }
    }
    //设置进度
    public void setProgress(int progress){
        // Progress is read against the value passed to setpBarMax. With max 200 and progress 50,
        // the bar is a quarter full.
        progressBarUpData.setProgress(progress);
    }
    //设置进度最大值
    public void setpBarMax(int max){
        progressBarUpData.setMax(max);
    }

    public interface ConfirmListener extends View.OnClickListener{
        void onClick(View v);
    }

    public interface CancelListener extends View.OnClickListener{
        void onClick(View v);
    }

}
