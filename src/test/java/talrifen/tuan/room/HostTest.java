/*
 * Drives the host's side of a talk room: the host signs in, enters a talk and accepts its dialogs,
 * and each test then polls until the app's model, the player's status stream and the watched
 * server nodes all agree. Each UI test runs signIn, startPlayer and enter in that order, then
 * awaits every asynchronous effect with idleUntil instead of asserting at once. The third test
 * skips the UI and posts audio action events directly, to check that each broadcasting answer is
 * applied to the talk it was asked for. rows lets the wait conditions count list rows on pages
 * that may not exist yet.
 */
package talrifen.tuan.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talrifen.tuan.MainLooper.idleUntil;
import static talrifen.tuan.event.audio.AudioStatusEvent.AudioStatus.NONE;
import static talrifen.tuan.event.audio.AudioStatusEvent.AudioStatus.PLAYING;

import android.support.v4.view.ViewPager;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;

import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TalkUpdateMonitor.UpdateField;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.audio.AudioActionEvent;
import talrifen.tuan.event.audio.AudioActionEvent.AudioAction;
import talrifen.tuan.model.Group;
import talrifen.tuan.ui.activity.TalkActivity;

/** J26, J28, J27: the host starts a talk, shows a slide, and ends a talk (the seed's t6 and t7 of u5). */
public class HostTest extends RoomTestCase {

    @Test
    public void hostStartsTheTalkAndShowsASlide() throws Exception {
        signIn(ROOM_HOST_ID, "赵老师", ROOM_HOST_TOKEN);
        startPlayer();
        TalkActivity room = enter("t6");
        TextView status = room.findViewById(R.id.talk_status);
        assertEquals("点击按钮开始讲座", status.getText().toString());
        // watch hands back a one-element holder that the conditions below read; element 0 is
        // null-checked before use because it is filled in later.
        Object[] group = watch("groups/t6"), whiteboard = watch("whiteboards/t6");

        // t6 is waiting, so live_play leads to the start confirmation; confirm returns the
        // dialog's text, and the talk going on air afterwards shows it was accepted.
        room.findViewById(R.id.live_play).performClick();
        assertEquals("确定现在开始讲座吗？开始后听众就能收听。", confirm());
        // All of these must hold at once: the local talk is on air, the player reports PLAYING,
        // and the group node says it is broadcasting. Boolean.TRUE.equals also copes with a
        // missing key.
        idleUntil("the talk on air", () -> room.getTalk().getStatus().isOnAir() && lastStatus() == PLAYING
                && group[0] != null && Boolean.TRUE.equals(((Map<?, ?>) group[0]).get("isBroadcasting")));
        // Status 1 is the on-air value, the same one RoomRulesTest writes to trigger
        // WAITING_TO_ONAIR.
        assertEquals(1L, ((Map<?, ?>) group[0]).get("status"));
        idleUntil("the whiteboard cleared", () -> whiteboard[0] != null && "".equals(((Map<?, ?>) whiteboard[0]).get("objectId")));
        // Going on air must unmute the host's local audio, as recorded in the audio log.
        assertTrue(agoraLog().contains("local audio unmuted"));

        // J28: the host turns to the first slide; the whiteboard of the talk shows it to everyone
        Gallery slides = room.findViewById(R.id.slides);
        // Waits for all three slides and at least one laid-out child, so the arrow click has
        // something to move to.
        idleUntil("the slides", () -> slides.getCount() == 3 && slides.getChildCount() > 0);
        room.findViewById(R.id.slide_right_arrow).performClick();
        // After the move, the whiteboard node must carry the id of the newly selected slide.
        idleUntil("the shown slide", () -> "th-t6-1".equals(((Map<?, ?>) whiteboard[0]).get("objectId")));
    }

    @Test
    public void hostEndsTheTalkAfterAWarningAboutUnansweredQuestions() throws Exception {
        signIn(ROOM_HOST_ID, "赵老师", ROOM_HOST_TOKEN);
        startPlayer();
        TalkActivity room = enter("t7");
        // t7 is already on air, so the host's player plays at once; waiting for PLAYING makes the
        // click below end the talk rather than start it.
        idleUntil("the host on air", () -> lastStatus() == PLAYING);
        Object[] group = watch("groups/t7");

        room.findViewById(R.id.live_play).performClick();
        assertEquals("确定要结束讲座吗？结束后不能再继续直播。", confirm());
        // No question is marked answered, so a second confirmation follows, and both must be
        // accepted before the talk ends.
        assertEquals("还没有问题被标记为已回答，仍要结束讲座吗？", confirm());
        ViewPager pager = room.findViewById(R.id.viewpager);
        // Once ended, the pager grows to the four pages of a recorded talk, the player drops to
        // NONE, the recording's play button appears and the node stops broadcasting.
        idleUntil("the ended room", () -> pager.getAdapter().getCount() == 4 && lastStatus() == NONE
                && shown(room.findViewById(R.id.audio_play)) && group[0] != null
                && Boolean.FALSE.equals(((Map<?, ?>) group[0]).get("isBroadcasting")));
        // Status 2 is ENDED, matching the ONAIR_TO_ENDED step in RoomRulesTest.
        assertEquals(2L, ((Map<?, ?>) group[0]).get("status"));
        // Leaving the talk's channel must be the last audio call logged.
        assertTrue(agoraLog().endsWith("leave t7\n"));

        // each page of the ended room shows its content: the chat, the recording's one clip, the question (seed)
        pager.setCurrentItem(2);                                  // questions are listed once their page is seen
        // rows gives -1 for a list not yet in the room, so the condition keeps polling until every
        // page exists with its expected rows.
        idleUntil("the ended room's pages", () -> rows(room, R.id.fragment_chat_list) > 0
                && rows(room, R.id.talkPlayList) == 1 && rows(room, R.id.questionRecordList) == 1);
    }

    @Test
    public void theServersAnswerOnBroadcastingChangesTheTalkItWasAskedFor() throws Exception {
        signIn(ROOM_HOST_ID, "赵老师", ROOM_HOST_TOKEN);
        startPlayer();
        // Both talks go into the local database before the listeners are registered; each listener
        // then collects every field the monitor reports for its own talk id.
        Group live = loadTalk("t7"), waiting = loadTalk("t6");
        TuanApplication.getAppContext().getDBManager().insertTalk(live);
        TuanApplication.getAppContext().getDBManager().insertTalk(waiting);
        List<UpdateField> liveChanges = new ArrayList<>(), waitingChanges = new ArrayList<>();
        TalkUpdateMonitor.getInstance().registerTalkUpdateListener("t7", (talk, fields) -> liveChanges.addAll(fields));
        TalkUpdateMonitor.getInstance().registerTalkUpdateListener("t6", (talk, fields) -> waitingChanges.addAll(fields));

        // the host plays t7 (broadcasting on) and turns to t6 (off for t7) before the server answers
        EventBus.getDefault().post(new AudioActionEvent(AudioAction.ACTION_PLAY, live));
        EventBus.getDefault().post(new AudioActionEvent(AudioAction.ACTION_WAITING, waiting));
        idleUntil("both answers", () -> liveChanges.contains(UpdateField.IS_BROADCASTING_TO_TRUE)
                && liveChanges.contains(UpdateField.IS_BROADCASTING_TO_FALSE));
        // If an answer were applied to the wrong talk, it would show up here as t6 turning on.
        assertFalse(waitingChanges.contains(UpdateField.IS_BROADCASTING_TO_TRUE));
    }

    /** The rows of a page's list, or -1 while the page is not in the room. */
    private static int rows(TalkActivity room, int list) {
        ListView view = room.findViewById(list);
        // A null view means the page has not been created yet; a null adapter means its list has
        // not been bound.
        return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }
}
