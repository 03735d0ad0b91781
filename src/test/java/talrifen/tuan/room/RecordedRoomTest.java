/*
 * Covers a listener in ended talks: playing, seeking and pausing a recording, jumping to a clip,
 * the full-screen slide viewer in both directions, the rules for the review prompt, leaving a
 * paused recording for a live talk, and a recording with no slides. Timings and slide positions
 * rest on the seed's t3, which is 60 s long with two clips. The class subscribes to
 * SubscriberExceptionEvent through onEvent, so exceptions thrown in event handlers are gathered in
 * errors. review idles briefly and then returns the intent of the next activity started for a
 * result, but only when it carries the TalkCompleteActivity request code.
 */
package talrifen.tuan.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;
import static talrifen.tuan.event.audio.AudioStatusEvent.AudioStatus.PAUSED;
import static talrifen.tuan.event.audio.AudioStatusEvent.AudioStatus.PLAYING;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import talrifen.tuan.DBManager;
import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.TalkClip;
import talrifen.tuan.model.Thread;
import talrifen.tuan.network.Data;
import talrifen.tuan.ui.activity.FullScreenActivity;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.activity.TalkCompleteActivity;
import talrifen.tuan.util.TalkUtil;

/** J31, J32, J30 and the slides of a recording (J29) in the ended talk t3 (60 s, 2 clips); the review prompt (J24). */
public class RecordedRoomTest extends RoomTestCase {

    @Test
    public void listenerPlaysSeeksAndPausesTheRecording() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        startPlayer();
        TalkActivity room = enter("t3");
        ViewPager pager = room.findViewById(R.id.viewpager);
        // The four titles of an ended talk are joined for one check: one page more than the live
        // layout.
        assertEquals("聊天目录问答详情", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1)
                + pager.getAdapter().getPageTitle(2) + pager.getAdapter().getPageTitle(3));
        TextView position = room.findViewById(R.id.audio_pos), length = room.findViewById(R.id.audio_len);
        // The length label shows t3's 60 s as minutes and seconds.
        assertEquals("1:00", length.getText().toString());

        room.findViewById(R.id.audio_play).performClick();
        idleUntil("the recording playing", () -> lastStatus() == PLAYING);
        SeekBar seek = room.findViewById(R.id.audio_seek);
        seek.setProgress(500);
        // Setting progress in code does not fire the stop-tracking callback, so it is called by
        // hand to commit the seek.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idleFor(1_000);
        // 500 on the bar lands halfway into the 60 s recording, which is 0:30; the one-second idle
        // also allows 0:31.
        assertTrue(position.getText().toString(), position.getText().toString().matches("0:3[01]"));
        // the slides follow the recording: the second slide is shown from 20 s to 40 s
        Gallery slides = room.findViewById(R.id.slides);
        idleUntil("the slide of 0:30", () -> "th-t3-2".equals(LiveRoomTest.threadId(slides)));

        room.findViewById(R.id.audio_play).performClick();
        assertEquals(PAUSED, lastStatus());
        // The label is captured after the pause and must not move during the next two seconds.
        String paused = position.getText().toString();
        idleFor(2_000);
        assertEquals(paused, position.getText().toString());
    }

    @Test
    public void listenerJumpsToAClip() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        startPlayer();
        TalkActivity room = enter("t3");
        ((ViewPager) room.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView clips = room.findViewById(R.id.talkPlayList);
        idleUntil("the clips", () -> clips.getCount() == 2);
        assertEquals("构图", ((TalkClip) clips.getItemAtPosition(1)).getName());

        clips.performItemClick(null, 1, 1);                        // the first tap starts the recording
        idleUntil("the recording playing", () -> lastStatus() == PLAYING);
        // The second tap on clip 1 seeks to it: percent times duration must be 30 500 ms within
        // 600, e.g. 0.5083 × 60 000 ≈ 30 498.
        clips.performItemClick(null, 1, 1);
        idleFor(1_000);
        AudioStatusEvent last = statuses.get(statuses.size() - 1);
        assertEquals(30_500, last.getPercent() * last.getDuration(), 600);
        // Only the tapped clip is marked PLAYING; the other stays NONE.
        assertEquals(PLAYING, ((TalkClip) clips.getItemAtPosition(1)).getAudioStatus());
        assertEquals(AudioStatusEvent.AudioStatus.NONE, ((TalkClip) clips.getItemAtPosition(0)).getAudioStatus());
    }

    @Test
    public void fullScreenSlidesHandTheChosenSlideBack() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        startPlayer();
        TalkActivity room = enter("t3");
        Gallery slides = room.findViewById(R.id.slides);
        idleUntil("the slides", () -> slides.getCount() == 4 && slides.getSelectedItemPosition() == 0);

        // The full button starts FullScreenActivity for a result; the test then builds that
        // activity itself from the recorded intent.
        room.findViewById(R.id.btn_full).performClick();
        ShadowActivity.IntentForResult full = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(FullScreenActivity.class.getName(), full.intent.getComponent().getClassName());
        FullScreenActivity screen = open(FullScreenActivity.class, full.intent);
        Gallery big = screen.findViewById(R.id.slides);
        idleUntil("the full-screen slides", () -> big.getCount() == 5);   // and the question
        // Index 3 is selected and back is pressed, so the choice is returned as a RESULT_OK
        // result.
        big.setSelection(3);
        idleFor(0);
        screen.onBackPressed();

        ShadowActivity back = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, back.getResultCode());
        // The result is delivered to the room by hand, since the shadow only records it.
        shadowOf(room).receiveResult(full.intent, back.getResultCode(), back.getResultIntent());
        // The room must then select th-t3-3, the slide chosen in full screen.
        idleUntil("the chosen slide", () -> "th-t3-3".equals(LiveRoomTest.threadId(slides)));
    }

    @Test
    public void fullScreenSlidesTakeInAChangedSlideList() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        Group talk = loadTalk("t3");
        DBManager db = TuanApplication.getAppContext().getDBManager();
        db.insertTalk(talk);
        // The viewer is built directly, with the stored talk passed as the talk extra.
        FullScreenActivity screen = Robolectric.buildActivity(FullScreenActivity.class, new Intent().putExtra("talk", talk)).setup().get();
        Gallery big = screen.findViewById(R.id.slides);
        int shown = big.getCount();
        // A new question thread for t3 is written straight into the database, without going
        // through the room.
        Thread question = new Thread();
        question.setTopic("新来的问题？");
        question.setGroupId("t3");
        question.setImageUrls(new Data.ImageUrls());
        db.insertThread(question);
        screen.onFieldUpdate(talk, Arrays.asList(TalkUpdateMonitor.UpdateField.AUDIO_SLIDES));   // as the monitor reports it
        // The slide list must be rebuilt from the database and grow by exactly one item.
        assertEquals(shown + 1, big.getCount());
    }

    @Test
    public void reviewIsAskedOfAListenerWhoHeardEnoughOfTheEndedTalk() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        assertNull(review(enter("t5")));                          // reviewed already (seed)
        DBManager db = TuanApplication.getAppContext().getDBManager();
        Group talk = db.getTalkById("t5");                         // 45 s long, 45 s heard
        // With reviewed cleared and the talk stored again, the same entry must now ask for a
        // review.
        talk.setReviewed(false);
        db.insertTalk(talk);
        Intent prompt = review(enter("t5"));
        assertEquals(TalkCompleteActivity.class.getName(), prompt.getComponent().getClassName());
        assertNull(review(enter(list -> TalkUtil.startTalkActivity(list, talk, true))));    // back from the minibar

        // 13 s of 45 s is about 28.9 %, just under the 30 % needed, so no prompt appears.
        talk.setOnlineRecordDuration(13_000);                      // 30 % of the talk is needed
        db.insertTalk(talk);
        assertNull(review(enter("t5")));
        talk.setOnlineRecordDuration(45_000);
        db.insertTalk(talk);
        // Enough has been heard again, but the talk's own host is never asked.
        signIn(HOST_ID, "王老师", HOST_TOKEN);                       // the host of t5
        assertNull(review(enter("t5")));
    }

    @Test
    public void listenerResumesTheRecordingThenTurnsToALiveTalk() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        startPlayer();
        TalkActivity room = enter("t3");
        View play = room.findViewById(R.id.audio_play);
        play.performClick();
        idleUntil("the recording playing", () -> lastStatus() == PLAYING);
        // Pause and then play again; the resumed audio must still be t3's recording.
        play.performClick();
        play.performClick();
        idleUntil("the recording playing again", () -> lastStatus() == PLAYING);
        assertTrue(statuses.get(statuses.size() - 1).getTalk().getStatus().isEnded());      // still a recording

        play.performClick();
        assertEquals(PAUSED, lastStatus());
        // paused marks where the statuses after the pause begin, so the loop below checks only
        // those.
        int paused = statuses.size();
        enter("t2");                                                // broadcasting: it plays at once
        idleUntil("the live talk", () -> lastStatus() == PLAYING
                && "t2".equals(statuses.get(statuses.size() - 1).getTalk().getId()));
        // From the pause on, t3 must never report PLAYING, so entering t2 must not resume the
        // recording first.
        for (AudioStatusEvent status : statuses.subList(paused, statuses.size())) {
            assertFalse("t3".equals(status.getTalk().getId()) && status.getStatus() == PLAYING);
        }
    }

    @Test
    public void aRecordingWithoutSlidesPlays() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        startPlayer();
        TalkActivity room = enter("t8");                            // no slides (seed)
        room.findViewById(R.id.audio_play).performClick();
        idleUntil("the recording playing", () -> lastStatus() == PLAYING);
        idleFor(2_000);
        // Comparing with an empty list makes a failure print any throwables that were collected.
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    /**
     * Filled by onEvent; a non-empty list means an event handler threw during the test.
     */
    private final List<Throwable> errors = new ArrayList<>();

    @Subscribe
    public void onEvent(SubscriberExceptionEvent event) {
        errors.add(event.throwable);
    }

    @Test
    public void aTalkEnteredAgainShowsTheSlidesStoredOnTheFirstVisit() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        startPlayer();
        Gallery first = enter("t3").findViewById(R.id.slides);
        idleUntil("the slides", () -> first.getCount() == 4);

        TalkActivity room = enter("t3");
        // The network bar starts pushed 1000 down on entry.
        assertEquals(1000f, room.findViewById(R.id.connection_status_layout).getTranslationY(), 0);  // the network bar waits below
        Gallery slides = room.findViewById(R.id.slides);
        idleUntil("the stored slides", () -> slides.getCount() == 5);                           // and the question
    }

    private static Intent review(TalkActivity room) {
        // The prompt starts a little after entry, so 300 ms pass before looking.
        idleFor(300);
        ShadowActivity.IntentForResult started = shadowOf(room).getNextStartedActivityForResult();
        // Any other started activity, or none at all, gives null.
        return started == null || started.requestCode != TalkUtil.TalkCompleteActivityResult ? null : started.intent;
    }
}
