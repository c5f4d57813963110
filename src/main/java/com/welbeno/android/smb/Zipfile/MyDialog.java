/*
 * Wraps a Dialog built from R.layout.my_dialog with title, message, phone, cancel and confirm text
 * views. Callers set texts and listeners and then call show. setPhone and finish are ready-made
 * flows that fill in the dialog and show it themselves. The listener interfaces are only
 * View.OnClickListener subtypes, so they are set directly as the click handlers of the cancel and
 * confirm views.
 */
package com.welbeno.android.smb.Zipfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welbeno.android.smb.attendance.pab.R;

public class MyDialog {

    private Dialog dialog;
    private TextView tvDialogTitle,tvDialogMsg,tvDialogPhone ;
    private TextView tvDialogCancel,tvDialogConfirm;
    private Context context;

    /**
     * All views are looked up once here. Each setter afterwards only changes these cached views,
     * and the dialog must be shown to be seen.
     */
    public MyDialog(final Context context){
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.my_dialog,null);
        tvDialogTitle =  (TextView) view.findViewById(R.id.tv_dialog_title);
        tvDialogMsg =  (TextView) view.findViewById(R.id.tv_dialog_msg);
        tvDialogPhone = (TextView)view.findViewById(R.id.tv_dialog_phone);
        tvDialogCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        dialog.setContentView(view);
    }

    public void show(){
        dialog.show();
    }

    public void setTitle(String title){
        tvDialogTitle.setText(title);
    }

    public void setTitle(int strId){
        tvDialogTitle.setText(this.context.getString(strId));
    }

    /**
     * Setting a message also makes its view visible. Title and message visibility otherwise come
     * from the layout.
     */
    public void setMessage(String msg){
        tvDialogMsg.setText(msg);
        tvDialogMsg.setVisibility(View.VISIBLE);
    }

    public void setConfirm(String confirm,ConfirmListener confirmlistener){
        tvDialogConfirm.setText(confirm);
        tvDialogConfirm.setOnClickListener(confirmlistener);
    }
    /**
     * The int overloads pass a string resource id to TextView.setText, not a number to display.
     */
    public void setConfirm(int confirm,ConfirmListener confirmlistener){
        tvDialogConfirm.setText(confirm);
        tvDialogConfirm.setOnClickListener(confirmlistener);
    }
    /**
     * Keeps the layout's button text and replaces only the click handler.
     */
    public void setConfirm(ConfirmListener confirmlistener){
        tvDialogConfirm.setOnClickListener(confirmlistener);
    }

    public void setCancel(String cancel,CancelListener cancelListener){
        tvDialogCancel.setText(cancel);
        tvDialogCancel.setOnClickListener(cancelListener);
    }
    public void setCancel(int cancel,CancelListener cancelListener){
        tvDialogCancel.setText(cancel);
        tvDialogCancel.setOnClickListener(cancelListener);
    }
    public void setCancel(CancelListener cancelListener){
        tvDialogCancel.setOnClickListener(cancelListener);
    }

    //弹出电话确认dialog
    public void setPhone(String phone,ConfirmListener confirmlistener){
        tvDialogTitle.setText("电话确认");
        tvDialogPhone.setText(phone);
        tvDialogMsg.setVisibility(View.VISIBLE);
        tvDialogPhone.setVisibility(View.VISIBLE);

        setConfirm("确定",confirmlistener);
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        show();
    }

    //点击放弃按钮，返回到之前的活动
    public void finish(){
        tvDialogTitle.setText("放弃");
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity) context).finish();
            }
        });

        show();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Repeats onClick only to give a named type. Any instance is an ordinary click listener.
     */
    public interface ConfirmListener extends View.OnClickListener{
        void onClick(View v);
    }

    public interface CancelListener extends View.OnClickListener{
        void onClick(View v);
    }
}
