package com.welbeno.android.smb;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's ShadowToast.makeText never builds a view, so Toast.getView() is null under
 * Robolectric whatever the targetSdkVersion. This shadow restores what the platform does for
 * apps with targetSdk <= 29: the standard text-toast view (a LinearLayout holding the TextView).
 * Registered for every test in robolectric.properties (shadows=...).
 */
@Implements(Toast.class)
public class ToastWithViewShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getString(resId), duration);
    }
}
