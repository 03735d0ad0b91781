// Stand-in for the LeanCloud push SDK (com.avos.avoscloud): keeps the app's context for the
// installation and push stand-ins, with no cloud behind them, not the real library.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

public class AVOSCloud {

    private static Context applicationContext;

    private AVOSCloud() {
    }

    /** Must run before any other call of this SDK. */
    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AVInstallation.forget();
    }

    /** The SDK's own preferences, in the app's storage. */
    static SharedPreferences preferences() {
        if (applicationContext == null) {
            throw new IllegalStateException("AVOSCloud.initialize was not called");
        }
        return applicationContext.getSharedPreferences("avoscloud", Context.MODE_PRIVATE);
    }
}
