// Stand-in for the LeanCloud push SDK (com.avos.avoscloud): this app install's record. The ids are
// made here and kept in the app's preferences, not the real library.
package com.avos.avoscloud;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The installation id exists from the first use; the object id is given by the first save.
 */
public class AVInstallation {

    private static final String KEY_INSTALLATION_ID = "installationId";
    private static final String KEY_OBJECT_ID = "objectId";

    private static AVInstallation current;

    private final SharedPreferences preferences;

    private AVInstallation(SharedPreferences preferences) {
        this.preferences = preferences;
        if (!preferences.contains(KEY_INSTALLATION_ID)) {
            preferences.edit().putString(KEY_INSTALLATION_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation(AVOSCloud.preferences());
        }
        return current;
    }

    /** Drops the cached installation, so the next one is read from the context given last. */
    static synchronized void forget() {
        current = null;
    }

    public String getInstallationId() {
        return preferences.getString(KEY_INSTALLATION_ID, null);
    }

    public String getObjectId() {
        return preferences.getString(KEY_OBJECT_ID, null);
    }

    /** Saves on a background thread and calls back on the main thread. */
    public void saveInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (AVInstallation.this) {
                    if (getObjectId() == null) {
                        preferences.edit().putString(KEY_OBJECT_ID,
                                UUID.randomUUID().toString().replace("-", "").substring(0, 24)).commit();
                    }
                }
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(null);
                        }
                    });
                }
            }
        }, "AVInstallation.save").start();
    }
}
