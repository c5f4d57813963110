package com.welbeno.android.smb.Zipfile;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class HUDUtils {

    private static KProgressHUD kProgressHUD;

    public static void showHud(Context context) {
        dissmissHud();
        kProgressHUD = KProgressHUD.create(context);
        kProgressHUD.setAnimationSpeed(2)
                .setCancellable(false)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .show();
    }

    public static void dissmissHud() {
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    public  static void showHudWithLable(Context context, String string){
        dissmissHud();
        kProgressHUD = KProgressHUD.create(context);
        kProgressHUD.setAnimationSpeed(2)
                .setCancellable(false)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(string)
                .show();
    }
}
