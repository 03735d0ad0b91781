/*
 * Payload of a push: built from JSON by fromJson, carried in an Intent as a Serializable extra,
 * and read back by fromIntent.
 */
package talrifen.tuan.push;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    public static final String NOTIFICATION_DATA_KEY = "notification_data_key";
    public String trackingAction;
    public String title;
    public String alert;
    public String type;
    public Params params;
    public int id;

    public static Gson gson;

    public boolean shouldOpenTalk() {
        // TextUtils.equals accepts a null type and then returns false.
        return TextUtils.equals(this.type, "openTalk");
    }

    public static NotificationModel fromJson(String json) {
        // The shared Gson is created lazily on first call; a null or empty string returns null
        // without parsing.
        if (gson == null) gson = new Gson();
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, NotificationModel.class);
        }
        return null;
    }

    public static NotificationModel fromIntent(Intent intent) {
        // Returns null when the intent or the extra is missing.
        if (intent != null && intent.getSerializableExtra(NOTIFICATION_DATA_KEY) != null)
            return (NotificationModel) intent.getSerializableExtra(NOTIFICATION_DATA_KEY);
        return null;
    }

    public class Params implements Serializable {

        public String groupId;
        public String groupName;
    }
}
