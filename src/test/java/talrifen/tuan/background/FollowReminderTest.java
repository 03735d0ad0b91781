/*
 * Exercises the follow-reminder service against its stored list. Followed talks are written as
 * JSON into the follow-group preferences, the service is created, further follows and unfollows
 * arrive as EventBus events, and the shadow NotificationManager's count is then checked. The
 * service's timer runs on its own, so the tests wait with idleUntil and real sleeps. On destroy
 * the service writes back the talks still pending, which the first test reads back through Gson.
 * The second test checks that destroying the service right after creating it leaves nothing to
 * fire.
 */
package talrifen.tuan.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import talrifen.tuan.LocalConfig;
import talrifen.tuan.event.AddMyFollowGroupEvent;
import talrifen.tuan.event.RemoveMyFollowGroupEvent;
import talrifen.tuan.model.FollowGroupNotificaiton;
import talrifen.tuan.service.FollowGroupNotificationService;
import talrifen.tuan.util.JSONUtil;

/** J7: followed talks kept in the prefs are reminded of once, within five minutes before their start. */
public class FollowReminderTest extends BackgroundCase {

    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;

    @Test
    public void onlyATalkStartingWithinFiveMinutesIsRemindedOf() throws Exception {
        // Every start time below is taken relative to this one clock reading, so the five-minute
        // window check does not depend on when the test runs.
        long now = System.currentTimeMillis();
        // One talk began a minute ago, one starts in two minutes (inside the five-minute window)
        // and one starts tomorrow, so only the middle one should fire.
        List<FollowGroupNotificaiton> followed = Arrays.asList(
                new FollowGroupNotificaiton("已经开始的讲座", now - 60_000, false),
                new FollowGroupNotificaiton("马上开始的讲座", now + 120_000, false),
                new FollowGroupNotificaiton("明天的讲座", now + DAY, false));
        LocalConfig.getMyFollowGroupPreference().edit()
                .putString(LocalConfig.KEY_MY_FOLLOW_GROUP, JSONUtil.toJSON(followed)).commit();
        ServiceController<FollowGroupNotificationService> service =
                Robolectric.buildService(FollowGroupNotificationService.class).create();
        // followed and unfollowed in a talk's info tab (FragmentChatInfo)
        EventBus.getDefault().post(new AddMyFollowGroupEvent(new FollowGroupNotificaiton("后天的讲座", now + 2 * DAY, false)));
        // A talk a day in the past is followed by event; it must be neither reminded of nor kept.
        EventBus.getDefault().post(new AddMyFollowGroupEvent(new FollowGroupNotificaiton("昨天的讲座", now - DAY, false)));
        // Unfollowing tomorrow's talk removes it, which leaves the talk two days out as the only
        // one still pending at destroy.
        EventBus.getDefault().post(new RemoveMyFollowGroupEvent(new FollowGroupNotificaiton("明天的讲座", now + DAY, false)));

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        idleUntil("the reminder", 5000, () -> notifications.size() > 0);
        Thread.sleep(2500);   // one more round of the 2 s timer: nothing new
        // Exactly one notification: the two-minute talk is not notified a second time, and the
        // past and unfollowed talks never are.
        assertEquals(1, notifications.size());
        // The content text is the talk's name with the reminder's wording after it, which shows
        // which talk fired.
        assertEquals("马上开始的讲座马上开讲啦", shadowOf(notifications.getAllNotifications().get(0)).getContentText());

        service.destroy();   // keeps the talks still to be reminded of
        List<FollowGroupNotificaiton> kept = (List<FollowGroupNotificaiton>) JSONUtil.fromJson(
                LocalConfig.getMyFollowGroupPreference().getString(LocalConfig.KEY_MY_FOLLOW_GROUP, ""),
                new TypeToken<List<FollowGroupNotificaiton>>() {}.getType());
        // Of five talks, the one already begun, the one reminded of, yesterday's and the
        // unfollowed one are dropped, so only the talk two days ahead is kept.
        assertEquals(1, kept.size());
        assertEquals("后天的讲座", kept.get(0).getGroupName());
    }

    @Test
    public void aStoppedServiceRemindsOfNothing() throws Exception {
        // This is the same two-minute talk that fires in the first test, so any silence here comes
        // from destroy and not from the window.
        LocalConfig.getMyFollowGroupPreference().edit().putString(LocalConfig.KEY_MY_FOLLOW_GROUP, JSONUtil.toJSON(
                Arrays.asList(new FollowGroupNotificaiton("马上开始的讲座", System.currentTimeMillis() + 120_000, false)))).commit();
        // Created and destroyed at once, before the timer gets its first run.
        Robolectric.buildService(FollowGroupNotificationService.class).create().destroy();
        Thread.sleep(3_500);                                     // the timer's first round would be after 1 s
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
