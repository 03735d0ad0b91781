// Stand-in for the SMS verification SDK's log (cn.smssdk.utils.SMSLog), not the real library.
package cn.smssdk.utils;

import android.util.Log;

/** Writes to android.util.Log under the tag "SMSSDK". */
public class SMSLog {

    private static final String TAG = "SMSSDK";
    private static final SMSLog INSTANCE = new SMSLog();

    private SMSLog() {
    }

    public static SMSLog getInstance() {
        return INSTANCE;
    }

    public void w(Throwable t) {
        Log.w(TAG, String.valueOf(t.getMessage()), t);
    }
}
