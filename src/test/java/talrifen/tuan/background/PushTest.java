/*
 * Covers push from the app's side. Device registration at start is confirmed through a log line,
 * and pushes are injected as the LeanCloud action broadcast carrying a JSON payload. push()
 * compares the shadow NotificationManager's list before and after each push to find the single new
 * notification. Each notification's saved content intent is then replayed into MainActivity,
 * either through newIntent on a running instance or as the launch intent of a new one, and the
 * activity it starts is read back. Analytics hits from BackgroundCase confirm the open_push event.
 */
package talrifen.tuan.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import talrifen.tuan.push.LeanCloudServiceManager.LeanCloudConstants;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.util.TalkUtil;

/** J2 and J3: the device registers for push at start; a push becomes a notification that may open a talk. */
public class PushTest extends BackgroundCase {

    /**
     * Needs no screen: registration runs from the application's own start, so the test only waits
     * for its success log line.
     */
    @Test
    public void theInstallationIsRegisteredWithTheServerAtStart() throws Exception {
        // TuanApplication saved the LeanCloud installation; its ids then went to POST /api/v2/devices
        idleUntil("the server's answer to the device registration", 5000,
                () -> logged("LeanCloudServiceManager", "update device info success"));
    }

    @Test
    public void onlyAPushOfTypeOpenTalkOpensItsTalkFromTheNotification() throws Exception {
        ActivityController<MainActivity> main = startMain();
        while (shadowOf(main.get()).getNextStartedActivity() != null) ;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // A push of type news shows its title and alert as the notification's title and text.
        // Tapping it opens nothing, and it stays in the tray.
        Notification news = push("{\"title\":\"小班灯\",\"alert\":\"本周有新讲座\",\"type\":\"news\"}");
        assertEquals("小班灯", shadowOf(news).getContentTitle());
        assertEquals("本周有新讲座", shadowOf(news).getContentText());
        main.newIntent(shadowOf(news.contentIntent).getSavedIntent());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(1, notifications.size());
        // Empties the tray so the counts below start from zero.
        manager.cancelAll();

        // two pushes, two notifications: each opens its own talk and goes away
        Notification first = push(openTalk("t1", "产品设计入门")), second = push(openTalk("t5", "如何做用户访谈"));
        // Tapping the first notification removes only that one (the count goes from 2 to 1).
        // Tapping the second then empties the tray.
        main.newIntent(shadowOf(first.contentIntent).getSavedIntent());
        assertEquals("t1", TalkUtil.getLaunchTalkId(startedTalk(main.get())));
        assertEquals(1, notifications.size());
        main.newIntent(shadowOf(second.contentIntent).getSavedIntent());
        assertEquals("t5", TalkUtil.getLaunchTalkId(startedTalk(main.get())));
        assertEquals(0, notifications.size());
        // The event's category carries the talk's name and id, and its label carries the signed-in
        // user's nickname and id.
        idleUntil("the push's analytics event", 5000, () -> analyticsHit("ea=open_push",
                "ec=group_name:产品设计入门, group_id:t1", "el=user_nickname:王老师, user_id:u1"));

        // a tap when the app is not running creates the home screen, which opens the talk
        Notification third = push(openTalk("t3", "摄影基础"));
        // A new MainActivity built with the saved intent is the case of a tap when no instance
        // runs; its setup alone must start the talk.
        MainActivity created = Robolectric.buildActivity(MainActivity.class, shadowOf(third.contentIntent).getSavedIntent()).setup().get();
        assertEquals("t3", TalkUtil.getLaunchTalkId(startedTalk(created)));
    }

    /**
     * Builds an openTalk payload. trackingAction names the analytics action, params carry the
     * talk's id and name, and the name is also the alert text.
     */
    private static String openTalk(String id, String name) {
        return "{\"title\":\"开讲了\",\"alert\":\"" + name + "\",\"type\":\"openTalk\",\"trackingAction\":\"open_push\","
                + "\"params\":{\"groupId\":\"" + id + "\",\"groupName\":\"" + name + "\"}}";
    }

    /**
     * Takes the next started activity and requires it to be TalkActivity, so callers can read the
     * talk id from it.
     */
    private static Intent startedTalk(MainActivity main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Delivers a push as LeanCloud does, by its action, and returns the notification it made. */
    private Notification push(String json) {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A copy of the notifications already shown, so the new one can be found by difference.
        List<Notification> made = new ArrayList<>(notifications.getAllNotifications());
        app.sendBroadcast(new Intent(LeanCloudConstants.ACTION).putExtra(LeanCloudConstants.DATA_KEY, json));
        // Running the main looper lets the receiver's work, including posting the notification,
        // finish before the list is read again.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> now = new ArrayList<>(notifications.getAllNotifications());
        now.removeAll(made);
        // Each push must add exactly one notification.
        assertEquals(1, now.size());
        return now.get(0);
    }
}
