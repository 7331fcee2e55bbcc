package com.rennonix.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/** show: a short toast; showTip: a long one; showError: a short one that is also logged. */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showError(Context context, String msg) {
        LogUtils.log("error: " + msg);
        show(context, msg);
    }
}
