/*
 * Shows and hides one shared spinning progress overlay for the whole app, kept in static fields.
 * Showing always builds a new non-cancellable overlay with a 0.5 dim. It first closes the previous
 * one only when it belongs to the same context.
 */
package com.welbeno.android.smb.Zipfile;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class HUDUtils {

    /**
     * Holds only the latest overlay, so dissmissHud can close only the most recent one.
     */
    private static KProgressHUD kProgressHUD;
    // 显示 kProgressHUD 的界面：同一界面再显示时先关掉前一个（别的界面的可能已随界面销毁）
    private static Context hudContext;

    public static void showHud(Context context) {
        // An overlay shown earlier for a different context is not dismissed here and is simply
        // replaced in the static field.
        if (context == hudContext) {
            dissmissHud();
        }
        hudContext = context;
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

    /**
     * Behaves like showHud, but also shows the label text under the spinner.
     */
    public  static void showHudWithLable(Context context, String label){
        if (context == hudContext) {
            dissmissHud();
        }
        hudContext = context;
        kProgressHUD = KProgressHUD.create(context);
        kProgressHUD.setAnimationSpeed(2)
                .setCancellable(false)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(label)
                .show();
    }
}
