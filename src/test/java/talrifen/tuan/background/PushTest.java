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

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import talrifen.tuan.push.LeanCloudServiceManager.LeanCloudConstants;
import talrifen.tuan.push.MessageReceiver;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.util.TalkUtil;

/** J2 and J3: the device registers for push at start; a push becomes a notification that may open a talk. */
public class PushTest extends BackgroundCase {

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

        Notification news = push("{\"title\":\"小班灯\",\"alert\":\"本周有新讲座\",\"type\":\"news\"}");
        assertEquals("小班灯", shadowOf(news).getContentTitle());
        assertEquals("本周有新讲座", shadowOf(news).getContentText());
        main.newIntent(shadowOf(news.contentIntent).getSavedIntent());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(1, notifications.size());
        manager.cancelAll();

        Notification talk = push("{\"title\":\"开讲了\",\"alert\":\"产品设计入门\",\"type\":\"openTalk\","
                + "\"trackingAction\":\"open_push\",\"params\":{\"groupId\":\"t1\",\"groupName\":\"产品设计入门\"}}");
        main.newIntent(shadowOf(talk.contentIntent).getSavedIntent());
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t1", TalkUtil.getLaunchTalkId(started));
        assertEquals(0, notifications.size());
        idleUntil("the push's analytics event", 5000, () -> analyticsHit("ea=open_push",
                "ec=group_name:产品设计入门, group_id:t1", "el=user_nickname:王老师, user_id:u1"));
    }

    /** Delivers a push as LeanCloud does, and returns the notification it made. */
    private Notification push(String json) {
        app.sendBroadcast(new Intent(LeanCloudConstants.ACTION).setClass(app, MessageReceiver.class)
                .putExtra(LeanCloudConstants.DATA_KEY, json));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        return notifications.getAllNotifications().get(0);
    }
}
