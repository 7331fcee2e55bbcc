/*
 * Sends a plain text message through the system SmsManager, and uses the default instance when the
 * context yields none. Any exception is logged and turned into a false result instead of being
 * thrown.
 */
package com.rennonix.sdk.utils;

import android.content.Context;
import android.telephony.SmsManager;

public class SmsUtils {

    /** Sends a text message; false when the device can't send it. */
    public static boolean sendSms(Context context, String number, String text) {
        try {
            SmsManager sms = context.getSystemService(SmsManager.class);
            if (sms == null) {
                sms = SmsManager.getDefault();
            }
            sms.sendTextMessage(number, null, text, null, null);
            return true;
        } catch (Exception e) {
            LogUtils.log("sendSms failed: " + e);
            return false;
        }
    }
}
