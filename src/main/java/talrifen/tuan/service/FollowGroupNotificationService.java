/*
 * Reminds the user shortly before followed groups start. The followed list is loaded from
 * preferences in onCreate, checked every two seconds on a scheduled thread, changed by EventBus
 * add and remove events, and written back in onDestroy without its handled entries. The enabled
 * flag marks an entry handled: it is set once the reminder is shown or the start time has passed,
 * and handled entries are never notified again. The list is a CopyOnWriteArrayList because the
 * timer thread reads it while event handlers may change it.
 */
package talrifen.tuan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import talrifen.tuan.LocalConfig;
import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.AddMyFollowGroupEvent;
import talrifen.tuan.event.RemoveMyFollowGroupEvent;
import talrifen.tuan.model.FollowGroupNotificaiton;
import talrifen.tuan.util.JSONUtil;

public class FollowGroupNotificationService extends Service {

    private CopyOnWriteArrayList<FollowGroupNotificaiton> followGroups = new CopyOnWriteArrayList<>();

    private String json;

    private ScheduledExecutorService scheduledExecutorService;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A missing saved list reads as an empty string; the parsed list is added only when it is
        // non-null.
        json = LocalConfig.getMyFollowGroupPreference().getString(LocalConfig.KEY_MY_FOLLOW_GROUP, "");

        List<FollowGroupNotificaiton> tempList = (List<FollowGroupNotificaiton>) JSONUtil.fromJson(json, new TypeToken<List<FollowGroupNotificaiton>>() {
        }.getType());

        if (tempList != null) {
            followGroups.addAll(tempList);
        }

        scheduledExecutorService = Executors.newScheduledThreadPool(3);

        // First check after 1 s, then one every 2 s.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                for (FollowGroupNotificaiton followGroup : followGroups) {
                    Log.d("FollowGroup", System.currentTimeMillis() + " ------  " + followGroup.getGroupTime());
                    // Notifies when the start is within the next 300000 ms (5 minutes) and the
                    // entry is not yet handled: a group at now plus 120000 ms is notified on the
                    // next tick and flagged, so later ticks skip it.
                    if (followGroup.getGroupTime() - System.currentTimeMillis() <= 300000l
                            && followGroup.getGroupTime() - System.currentTimeMillis() > 0l
                            && !followGroup.isEnabled()) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(TuanApplication.getAppContext())
                                .setSmallIcon(R.drawable.xiaobandeng)
                                .setContentTitle("讲座开讲通知")
                                .setContentText(followGroup.getGroupName() + "马上开讲啦");

                        // Sound, lights and vibration are all turned on for the reminder.
                        int defaults = 0;
                        defaults = defaults | Notification.DEFAULT_SOUND;
                        defaults = defaults | Notification.DEFAULT_LIGHTS;
                        defaults = defaults | Notification.DEFAULT_VIBRATE;
                        builder.setDefaults(defaults);
                        NotificationManager nm = (NotificationManager) TuanApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE);
                        // The id falls in 0 to 999; a later notification with the same id replaces
                        // this one.
                        nm.notify((int) (Math.random() * 1000), builder.build());
                        followGroup.setEnabled(true);

                    } else if (followGroup.getGroupTime() - System.currentTimeMillis() < 0l) {
                        followGroup.setEnabled(true);
                    }

                }

            }
        }, 1000, 2000, TimeUnit.MILLISECONDS);

        EventBus.getDefault().register(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer ends with the service; a service started again (MainActivity recreated) runs its own.
        scheduledExecutorService.shutdownNow();
        // The loop walks a snapshot of the list, so removing inside it is allowed; handled entries
        // are dropped before saving.
        for (FollowGroupNotificaiton followGroup : followGroups) {
            if (followGroup.isEnabled()) {
                followGroups.remove(followGroup);
            }
        }

        // The remaining unhandled entries are saved as JSON for the next onCreate to load.
        SharedPreferences.Editor editor = LocalConfig.getMyFollowGroupPreference().edit();
        editor.putString(LocalConfig.KEY_MY_FOLLOW_GROUP, JSONUtil.toJSON(followGroups));

        editor.apply();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(AddMyFollowGroupEvent event) {
        // Only groups that start in the future are added; an equal entry already in the list is
        // not checked for.
        if (event.getFollowGroup().getGroupTime() - System.currentTimeMillis() > 0l) {
            followGroups.add(event.getFollowGroup());
        }
    }

    @Subscribe
    public void onEvent(RemoveMyFollowGroupEvent event) {
        for (FollowGroupNotificaiton followGroup : followGroups) {
            // Entries match on name and start time rather than identity, so every matching copy is
            // removed.
            if (followGroup.getGroupName().equals(event.getFollowGroup().getGroupName()) && followGroup.getGroupTime() == event.getFollowGroup().getGroupTime()) {
                followGroups.remove(followGroup);
            }
        }

    }
}
