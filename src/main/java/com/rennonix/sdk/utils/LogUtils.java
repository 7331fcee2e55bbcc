/*
 * Writes debug-level log lines under a fixed tag or a given one. A null message is logged as the
 * text "null".
 */
package com.rennonix.sdk.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "RennonixSDK";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
