// Stand-in for the LeanCloud push SDK (com.avos.avoscloud): keeps the channels this install
// subscribes to, with no push server behind it, not the real library.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {

    private static final String KEY_CHANNEL_PREFIX = "channel.";

    private PushService() {
    }

    /** Subscribes to a channel; a notification from it opens the given activity. */
    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        AVOSCloud.preferences().edit().putString(KEY_CHANNEL_PREFIX + channel, cls.getName()).apply();
    }

    public static void unsubscribe(Context context, String channel) {
        AVOSCloud.preferences().edit().remove(KEY_CHANNEL_PREFIX + channel).apply();
    }
}
