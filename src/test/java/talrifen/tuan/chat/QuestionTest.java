/*
 * Tests questions of a talk, stored in Firebase as threads under threads/<talk id> with a per-user
 * copy under userthreads/<user id>. Each test opens a talk on a tab and waits for a question to
 * appear in the live questionList or the recorded questionRecordList. It then acts through row
 * views bound by the adapter, checking both the row text and the values read back from Firebase.
 * Questions a test writes get a nanosecond suffix so each run's topic is unique, and they are
 * removed in a finally block.
 */
package talrifen.tuan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import talrifen.tuan.R;
import talrifen.tuan.event.GroupThreadEvent;
import talrifen.tuan.RecycledRows;
import talrifen.tuan.model.Thread;
import talrifen.tuan.network.Data;
import talrifen.tuan.service.TalkPlayService;
import talrifen.tuan.ui.activity.QuestionRecordDetailActivity;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.view.RedCircleTextView;

/** J34 questions of a live talk (ask, like, unread badge, the host's answered mark) and J35 the Q&A of a recording. */
public class QuestionTest extends ChatTestCase {
    /**
     * Built in startPlayService and destroyed in stopPlayService, so each test gets its own
     * service.
     */
    private ServiceController<TalkPlayService> service;

    /** MainActivity starts it in the app: it loads a talk's questions when the talk opens. */
    @Before
    public void startPlayService() {
        service = Robolectric.buildService(TalkPlayService.class).create();
    }

    @After
    public void stopPlayService() {
        service.destroy();
    }

    @Test
    public void listenerSeesUnreadBadgeAsksAndLikesQuestions() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity activity = openTalk("t2", 2);
        // The question tab is the second child of the tab strip's first child. It is a
        // RedCircleTextView whose private isDrawRedCircle flag shows the unread badge.
        RedCircleTextView questionTab = (RedCircleTextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1);
        assertEquals("提问", questionTab.getText().toString());
        // The badge must appear while tab 2 is showing, before the question tab is opened.
        idleUntil("the unread badge", 10_000, () -> ReflectionHelpers.<Boolean>getField(questionTab, "isDrawRedCircle"));

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = activity.findViewById(R.id.questionList);
        idleUntil("the seed question", 10_000, () -> position(list, "早期应该先做哪个渠道？") >= 0);
        // Once the questions tab is showing and the seed question is listed, the badge flag must
        // be cleared.
        assertFalse(ReflectionHelpers.<Boolean>getField(questionTab, "isDrawRedCircle"));
        // The seed question shows one like.
        assertEquals("1", text(row(list, position(list, "早期应该先做哪个渠道？")), R.id.like_count));

        String topic = "怎样衡量留存？" + System.nanoTime();
        EditText input = activity.findViewById(R.id.et_question);
        input.setText(topic);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The new question must come back listed with its author's like already set under
        // LISTENER_ID; only then is its thread id read.
        idleUntil("the new question with its author's like", 10_000, () -> position(list, topic) >= 0
                && question(list, topic).getLikes() != null && question(list, topic).getLikes().containsKey(LISTENER_ID));
        String id = question(list, topic).getThreadId();
        try {
            assertEquals(topic, read("threads/t2/" + id + "/topic"));
            // The asker's own copy under userthreads/u2 records the talk id t2.
            assertEquals("t2", read("userthreads/u2/" + id + "/groupId"));

            // The author already likes the new question, so this tap takes the like back. The read
            // of likes/u2 must give an empty string, and the userthreads copy must record like as
            // false.
            row(list, position(list, topic)).findViewById(R.id.likeButton).performClick();
            idleUntil("the like taken back", 10_000, () -> "".equals(read("threads/t2/" + id + "/likes/u2")));
            assertEquals("false", read("userthreads/u2/" + id + "/like"));
        } finally {
            remove("threads/t2/" + id, "userthreads/u2/" + id);
        }
    }

    @Test
    public void questionPostedFromAWorkerThreadIsListedOnTheUiThread() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity activity = openTalk("t2", 1);
        ListView list = activity.findViewById(R.id.questionList);
        idleUntil("the seed question", 10_000, () -> position(list, "早期应该先做哪个渠道？") >= 0);
        Thread question = new Thread();
        question.setThreadId("q-worker-" + System.nanoTime());
        question.setTopic("从后台来的问题？");
        question.setImageUrls(new Data.ImageUrls());                     // as a question from Firebase has
        // The event is posted from a separate thread that is joined before the wait, so the post
        // has already returned. The question must still reach the list, and EventBus must log
        // nothing about GroupThreadEvent.
        java.lang.Thread poster = new java.lang.Thread(() ->
                EventBus.getDefault().post(new GroupThreadEvent(question, GroupThreadEvent.EventType.ADDED)));
        poster.start();
        poster.join();
        idleUntil("the question", 10_000, () -> position(list, "从后台来的问题？") >= 0);
        assertFalse(ShadowLog.getLogsForTag("EventBus").stream().anyMatch(l -> l.msg.contains("GroupThreadEvent")));
    }

    @Test
    public void hostMarksAnIncomingQuestionAnswered() throws Exception {
        // Signed in as the host, the incoming question must show the 未回复 indicator and a visible
        // checkbox.
        signIn(HOST_ID, "王老师", HOST_TOKEN);
        TalkActivity activity = openTalk("t2", 1);
        ListView list = activity.findViewById(R.id.questionList);
        // The id is also the topic's suffix, which keeps the topic unique per run.
        String id = "q-chat-" + System.nanoTime(), topic = "要不要做地推？" + id;
        Map<String, Object> thread = new HashMap<>();
        thread.put("authorId", "u4");
        thread.put("topic", topic);
        thread.put("createdAt", System.currentTimeMillis());
        thread.put("repliesCount", 0);
        firebase("threads/t2/" + id).setValue(thread);
        try {
            idleUntil("the incoming question", 10_000, () -> position(list, topic) >= 0);
            View row = row(list, position(list, topic));
            assertEquals("未回复", text(row, R.id.reply_indicator));
            assertEquals(View.VISIBLE, row.findViewById(R.id.question_checkbox).getVisibility());

            // Checking the box must store repliedByHost as true. The listed Thread then turns
            // replied, and a freshly bound row shows 已回复.
            row.findViewById(R.id.question_checkbox).performClick();
            idleUntil("the answered mark", 10_000, () -> "true".equals(read("threads/t2/" + id + "/repliedByHost")));
            idleUntil("the list to show it", 10_000, () -> question(list, topic).isRepliedByHost());
            assertEquals("已回复", text(row(list, position(list, topic)), R.id.reply_indicator));
        } finally {
            remove("threads/t2/" + id);
        }
    }

    @Test
    public void recordedTalkQuestionOpensItsAnswerAndTakesLikes() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity activity = openTalk("t3", 2);
        ListView list = activity.findViewById(R.id.questionRecordList);
        // Both position 0 and at least one child view are awaited, so getChildAt(0) below is the
        // recorded question's row.
        idleUntil("the recorded question", 10_000, () -> position(list, "夜景用多大的光圈？") == 0 && list.getChildCount() > 0);
        assertEquals("2", text(list.getChildAt(0), R.id.like_count));

        // Clicking row 0 starts the detail screen, and its intent is then run through
        // QuestionRecordDetailActivity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        QuestionRecordDetailActivity detail = Robolectric.buildActivity(QuestionRecordDetailActivity.class, detailIntent).setup().get();
        assertEquals("夜景用多大的光圈？", text(detail.getWindow().getDecorView(), R.id.question_content));
        ListView answers = detail.findViewById(R.id.answer_list);
        // Both the adapter count and the child views must be 1 before the answer text is read from
        // the first child.
        idleUntil("the host's answer", 10_000, () -> answers.getCount() == 1 && answers.getChildCount() == 1);
        assertEquals("先用 f/2.8，配合三脚架。", text(answers.getChildAt(0), R.id.message_content));

        // The recorded question starts at two likes, one of them u2's. The first tap therefore
        // takes a like back, 2 to 1, and the second gives it again, 1 to 2.
        TextView likes = detail.findViewById(R.id.like_count);
        detail.findViewById(R.id.likeButton).performClick();
        // The count changes on the tap itself; the waits that follow check what Firebase stores.
        assertEquals("1", likes.getText().toString());
        idleUntil("the like taken back", 10_000, () -> "".equals(read("threads/t3/q-t3-1/likes/u2")));
        detail.findViewById(R.id.likeButton).performClick();
        assertEquals("2", likes.getText().toString());
        idleUntil("the like given again", 10_000, () -> "true".equals(read("threads/t3/q-t3-1/likes/u2")));
        assertEquals("true", read("userthreads/u2/q-t3-1/like"));
    }

    /** J34: a row used again names its own question's author only, and a like taken back counts at once, also when the row is drawn again. */
    @Test
    public void liveRowsNameTheirOwnAuthorAndCountALikeTakenBack() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity activity = openTalk("t2", 1);
        ListView list = activity.findViewById(R.id.questionList);
        // The question is written by the listener already liking it, with a like count of 1, so a
        // tap on its like button takes the like back.
        String id = "q-mine-" + System.nanoTime(), topic = "要不要做社群？" + id, seed = "早期应该先做哪个渠道？";
        Map<String, Object> thread = new HashMap<>();
        thread.put("authorId", LISTENER_ID);
        thread.put("topic", topic);
        thread.put("createdAt", System.currentTimeMillis());
        thread.put("repliesCount", 0);
        thread.put("likes", Collections.singletonMap(LISTENER_ID, true));
        firebase("threads/t2/" + id).setValue(thread);
        try {
            idleUntil("my question", 10_000, () -> position(list, topic) >= 0 && position(list, seed) >= 0);
            // This question's row and the seed's row are passed with u4 and the name view id to
            // check.
            RecycledRows.showOnlyTheirOwnAuthor(list, position(list, topic), position(list, seed), "u4", R.id.name);

            // The count is read from a newly bound row right after the tap, and must already be 0.
            row(list, position(list, topic)).findViewById(R.id.likeButton).performClick();
            assertEquals("0", text(row(list, position(list, topic)), R.id.like_count));   // drawn again before Firebase answers
            idleUntil("the like taken back", 10_000, () -> "".equals(read("threads/t2/" + id + "/likes/u2")));
        } finally {
            remove("threads/t2/" + id, "userthreads/u2/" + id);
        }
    }

    /** J35: a scroll that starts on a like button likes nothing, and a row used again names its own question's author only. */
    @Test
    public void recordedQuestionsScrollWithoutLikingAndNameTheirOwnAuthors() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity activity = openTalk("t3", 2);
        ListView list = activity.findViewById(R.id.questionRecordList);
        idleUntil("the recorded question", 10_000, () -> position(list, "夜景用多大的光圈？") == 0 && list.getChildCount() > 0);
        View like = list.getChildAt(0).findViewById(R.id.likeButton);
        // A press followed by a cancel must not count as a tap, so u2's earlier like stays stored
        // as true.
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 0, 0, 0));   // the list took the gesture for a scroll
        assertEquals("true", read("threads/t3/q-t3-1/likes/u2"));

        String id = "q-rec-" + System.nanoTime(), topic = "逆光怎么拍？" + id;
        Map<String, Object> thread = new HashMap<>();
        thread.put("authorId", "u4");
        thread.put("topic", topic);
        thread.put("createdAt", System.currentTimeMillis());
        thread.put("repliesCount", 0);
        firebase("threads/t3/" + id).setValue(thread);
        try {
            idleUntil("陈晓's question", 10_000, () -> position(list, topic) >= 0);
            // The older recorded question's row and the new one's row are passed with u4 and the
            // name view id.
            RecycledRows.showOnlyTheirOwnAuthor(list, position(list, "夜景用多大的光圈？"), position(list, topic), "u4", R.id.name);
        } finally {
            remove("threads/t3/" + id);
        }
    }

    /**
     * Returns the adapter position of the first item whose topic equals the given one, or -1 if
     * none does; the waits treat -1 as not listed yet.
     */
    private static int position(ListView list, String topic) {
        for (int i = 0; i < list.getCount(); i++) {
            if (topic.equals(((Thread) list.getAdapter().getItem(i)).getTopic())) return i;
        }
        return -1;
    }

    /**
     * Used only after a wait has found the topic, so the position is never -1 here.
     */
    private static Thread question(ListView list, String topic) {
        return (Thread) list.getAdapter().getItem(position(list, topic));
    }

    /** The row the list's adapter binds for a position. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so it reflects the item's current
        // state rather than any view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
