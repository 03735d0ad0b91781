/*
 * Exercises a listener in the live talk t2: entering and being counted, hearing the host's
 * broadcast, following and leaving the host's slides, and reaching the player through a bound
 * service. The host's state is changed mid-test with asHost requests, and each effect is awaited
 * with idleUntil because it reaches the room asynchronously. threadId reads the gallery's selected
 * slide and is also used by RecordedRoomTest. touch builds bare down and up events, so the gallery
 * and the floating card see a real gesture.
 */
package talrifen.tuan.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static talrifen.tuan.MainLooper.idleUntil;
import static talrifen.tuan.event.audio.AudioStatusEvent.AudioStatus.LOADING;
import static talrifen.tuan.event.audio.AudioStatusEvent.AudioStatus.PAUSED;
import static talrifen.tuan.event.audio.AudioStatusEvent.AudioStatus.PLAYING;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import talrifen.tuan.R;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Thread;
import talrifen.tuan.service.TalkPlayService;
import talrifen.tuan.ui.activity.TalkActivity;

/** J24, J25, J29: a listener in the live talk t2. */
public class LiveRoomTest extends RoomTestCase {

    @Test
    public void listenerEntersALiveTalk() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity room = enter("t2");
        ViewPager pager = room.findViewById(R.id.viewpager);
        // The three tab titles are joined so that a single assertion checks the live layout's page
        // order.
        assertEquals("聊天提问详情", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1)
                + pager.getAdapter().getPageTitle(2));
        // The talk's name is read from the local database, which entering the room has filled.
        assertEquals("创业公司的增长", TuanApplication.getAppContext().getDBManager().getTalkById("t2").getName());
        Object[] online = watch("members/t2/" + LISTENER_ID + "/isOnline");
        idleUntil("the listener online", () -> Boolean.TRUE.equals(online[0]));

        // the visit is counted by the server, whose new count of the talk's views (seed: 40) the panel shows
        TextView views = room.findViewById(R.id.talk_members_count);
        // The pattern takes any count above the seed's 40 (41 to 49, 50 to 99, or three or more
        // digits), so 浏览: 41 passes, 浏览: 40 does not, and other visits cannot break the test.
        idleUntil("the counted visit", () -> views.getText().toString().matches("浏览: (4[1-9]|[5-9]\\d|\\d{3,})"));
    }

    @Test
    public void listenerHearsTheLiveTalkWhileTheHostBroadcasts() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // Broadcasting is switched off before entering, so the room first shows the waiting state:
        // a LOADING player and the receiving-voice text.
        asHost("PUT", "/api/v2/groups/t2", "{\"data\":{\"attributes\":{\"isBroadcasting\":false}}}");
        startPlayer();
        TalkActivity room = enter("t2");
        TextView status = room.findViewById(R.id.talk_status);
        idleUntil("the host's voice awaited", () -> lastStatus() == LOADING && "正在接收语音...".equals(status.getText().toString()));

        // the host broadcasts again (the seed's state): the change reaches the room through Firebase groups/t2
        asHost("PUT", "/api/v2/groups/t2", "{\"data\":{\"attributes\":{\"isBroadcasting\":true}}}");
        idleUntil("the live audio", () -> lastStatus() == PLAYING);
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("直播中 "));
        // heard marks how many statuses arrived before the three-second idle, so only the ones
        // that came during it are counted.
        int heard = statuses.size();
        idleFor(3_000);
        assertTrue(statuses.size() - heard >= 3);                  // a status every second
        // The newest live status reports its percent as exactly 1.
        assertEquals(1f, statuses.get(statuses.size() - 1).getPercent(), 0f);

        // For a listener, live_play pauses at once, and the player then leaves the channel as its
        // last logged call.
        room.findViewById(R.id.live_play).performClick();
        assertEquals(PAUSED, lastStatus());
        assertTrue(agoraLog().contains("join t2") && agoraLog().endsWith("leave t2\n"));
    }

    @Test
    public void listenerFollowsTheHostsSlidesAndBrowsesOnTheSide() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // The host's slide is set before entering, so the room must select it on first load.
        asHost("POST", "/api/v2/groups/t2/whiteboard", "{\"data\":{\"objectId\":\"th-t2-2\"}}");   // the seed's slide
        startPlayer();
        TalkActivity room = enter("t2");
        Gallery slides = room.findViewById(R.id.slides);
        idleUntil("the host's slide", () -> slides.getCount() == 4 && "th-t2-2".equals(threadId(slides)));

        // the listener swipes back: the whiteboard stops following and the floating card shows the host's slide
        touch(slides, MotionEvent.ACTION_DOWN);
        room.findViewById(R.id.slide_left_arrow).performClick();
        touch(slides, MotionEvent.ACTION_UP);
        View card = room.findViewById(R.id.ppt_card_holder);
        idleUntil("the floating card", () -> shown(card) && "th-t2-1".equals(threadId(slides)));
        // The card's pager is expected on item 2 while the host stays on th-t2-2.
        assertEquals(2, ((ViewPager) room.findViewById(R.id.ppt_card_pager)).getCurrentItem());

        // the host moves on; a tap on the card returns to the host's slide, and the whiteboard follows again
        asHost("POST", "/api/v2/groups/t2/whiteboard", "{\"data\":{\"objectId\":\"th-t2-3\"}}");
        // The tap on the card is sent as a raw down and up pair instead of performClick.
        touch(card, MotionEvent.ACTION_DOWN);
        touch(card, MotionEvent.ACTION_UP);
        // The card must hide and the gallery must jump to the host's newest slide, so following
        // has resumed.
        idleUntil("the host's new slide", () -> !shown(card) && "th-t2-3".equals(threadId(slides)));
        // A further change by the host is then followed with no touch at all.
        asHost("POST", "/api/v2/groups/t2/whiteboard", "{\"data\":{\"objectId\":\"th-t2-2\"}}");
        idleUntil("the seed's slide again", () -> "th-t2-2".equals(threadId(slides)));
    }

    @Test
    public void aClientBindsToThePlayer() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // The service is created but never started: binding alone must be enough for entering t2
        // to reach PLAYING.
        ServiceController<TalkPlayService> player = Robolectric.buildService(TalkPlayService.class).create();
        try {
            player.bind();
            enter("t2");
            idleUntil("the live audio", () -> lastStatus() == PLAYING);
        } finally {
            // Destroyed in finally so that a failed wait does not leave the service running.
            player.destroy();
        }
    }

    static String threadId(Gallery slides) {
        // getSelectedItem is null while the gallery has no selection; otherwise each item is a
        // Thread.
        Object item = slides.getSelectedItem();
        return item == null ? null : ((Thread) item).getThreadId();
    }

    private static void touch(View view, int action) {
        // Down and up share down time 0; the up event is stamped 50 ms later, both at (1, 1), so
        // the pair reads as a short tap near the view's corner.
        view.dispatchTouchEvent(MotionEvent.obtain(0, action == MotionEvent.ACTION_UP ? 50 : 0, action, 1, 1, 0));
    }
}
