/*
 * Drives the talk screen's info tab and the screens it opens under Robolectric, signing in as a
 * host, a listener or a new user and using idleUntil to pump the main looper until asynchronous
 * loads reach the views. Following and unfollowing are checked through the reminder list in
 * LocalConfig preferences, with a FollowGroupNotificationService created before each click and
 * destroyed before the list is read. Reviews are read from the adapters of GroupReviewActivity and
 * of the info tab. Rating a talk goes from TalkActivity to TalkCompleteActivity and back, then to
 * the talk's chat messages. The settings test rewrites a talk's scheduled time in the local
 * database before each opening, and tests that change server state undo it in finally blocks.
 */
package talrifen.tuan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrifen.tuan.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import talrifen.tuan.LocalConfig;
import talrifen.tuan.R;
import talrifen.tuan.RecycledRows;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Review;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.UpdateMemberRequest;
import talrifen.tuan.service.FollowGroupNotificationService;
import talrifen.tuan.ui.activity.GroupReviewActivity;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.activity.TalkCompleteActivity;
import talrifen.tuan.ui.activity.TalkSettingActivity;
import talrifen.tuan.ui.view.ColoredRatingBar;

/** J36 the info tab with follow and unfollow, J37 all reviews, J38 rating a talk, J39 the talk settings. */
public class TalkInfoTest extends ChatTestCase {

    @Test
    public void infoTabShowsTheTalkAndFollowingUpdatesTheStartReminder() throws Exception {
        signIn("u4", "陈晓", "token-chen");
        // The service is created before the follow click, so it is running when following changes;
        // a fresh one is built at the unfollow step because this one is destroyed first.
        ServiceController<FollowGroupNotificationService> reminders = Robolectric.buildService(FollowGroupNotificationService.class).create();
        TalkActivity activity = openTalk("t1", 2);
        // Waits for both the host's name and the related-talks block, so the assertions below
        // don't read views that are still empty.
        idleUntil("the host and related talks", 10_000, () -> "王老师".equals(text(activity, R.id.user_name))
                && activity.findViewById(R.id.chat_info_recommendation).getVisibility() == View.VISIBLE);
        assertEquals("产品设计入门", text(activity, R.id.thread_name));
        // t1 has no reviews, the same talk the last step of the next test opens to get the empty
        // state.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_review).getVisibility());

        // Once following succeeds the follow button gives way to unfollow_block, and the wait
        // below keys on that swap.
        activity.findViewById(R.id.follow_thread).performClick();
        idleUntil("following", 10_000, () -> activity.findViewById(R.id.unfollow_block).getVisibility() == View.VISIBLE);
        // The service is destroyed before savedReminders reads the preference, which should then
        // contain the talk's name.
        reminders.destroy();
        assertTrue(savedReminders().contains("产品设计入门"));

        reminders = Robolectric.buildService(FollowGroupNotificationService.class).create();
        activity.findViewById(R.id.unfollow_block).performClick();
        // Unfollowing swaps the blocks back, and the name must then be gone from the saved
        // reminders.
        idleUntil("unfollowing", 10_000, () -> activity.findViewById(R.id.follow_thread).getVisibility() == View.VISIBLE);
        reminders.destroy();
        assertFalse(savedReminders().contains("产品设计入门"));
    }

    @Test
    public void allReviewsOpenFromTheInfoTab() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        TalkActivity activity = openTalk("t3", 3);
        // review_more shows only after the info tab has loaded the talk's reviews.
        idleUntil("the reviews", 10_000, () -> activity.findViewById(R.id.review_more).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.review_more).performClick();
        // The review screen is built from the very Intent the click started, so it gets the extras
        // that the info tab put in.
        GroupReviewActivity reviews = Robolectric.buildActivity(GroupReviewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = reviews.findViewById(R.id.review_list);
        // t3 has two reviews; the two asserts below fix their order in the adapter.
        idleUntil("all reviews", 10_000, () -> list.getCount() == 2);
        assertEquals("希望多讲讲构图。", ((Review) list.getAdapter().getItem(0)).getContent());
        assertEquals("讲得很清楚，例子也好。", ((Review) list.getAdapter().getItem(1)).getContent());

        // Built directly with a groupId extra; t1 has no reviews, so the screen must show its
        // empty state.
        GroupReviewActivity none = Robolectric.buildActivity(GroupReviewActivity.class, new Intent().putExtra("groupId", "t1")).setup().get();
        idleUntil("no review", 10_000, () -> none.findViewById(R.id.no_review).getVisibility() == View.VISIBLE);
    }

    /** J37: a review row used again names its own reviewer only, also when a reviewer's name comes late. */
    @Test
    public void reviewRowUsedAgainNamesItsOwnReviewerOnly() throws Exception {
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        GroupReviewActivity reviews = Robolectric.buildActivity(GroupReviewActivity.class, new Intent().putExtra("groupId", "t3")).setup().get();
        ListView list = reviews.findViewById(R.id.review_list);
        idleUntil("all reviews", 10_000, () -> list.getCount() == 2);     // 陈晓's (u4), then 李明's
        // Position 1 is 李明's review and position 0 is u4's, and R.id.user_name is the view that
        // holds the reviewer's name.
        RecycledRows.showOnlyTheirOwnAuthor(list, 1, 0, "u4", R.id.user_name);
    }

    @Test
    public void listenerRatesAnEndedTalkAndTheChatIsTold() throws Exception {
        // nanoTime modulo 100000 gives a suffix from 0 to 99999, for example 评分人12345, so the chat
        // message and review found below belong to this run.
        String nickname = "评分人" + System.nanoTime() % 100000;
        // A new user has no review of t8 yet, so the info tab invites one.
        signInNewUser(nickname);
        TalkActivity activity = openTalk("t8", 3);
        View invitation = activity.findViewById(R.id.chat_info_review_section);
        idleUntil("the invitation to review", 10_000, () -> invitation.getVisibility() == View.VISIBLE);
        invitation.performClick();
        TalkCompleteActivity complete = Robolectric.buildActivity(TalkCompleteActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        // Submitting with no rating or comment is refused with the write_comment toast, and the
        // screen stays open.
        complete.findViewById(R.id.btn_complete).performClick();
        assertEquals(complete.getString(R.string.write_comment), ShadowToast.getTextOfLatestToast());
        ColoredRatingBar stars = complete.findViewById(R.id.rating);
        // A touch released 78% across the bar's width at height 5; the next line expects it to
        // select 4 stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.78f, 5, 0));
        assertEquals(4f, stars.getRating(), 0);
        // The nickname in the comment lets the info tab's first review be matched to this run's
        // submission.
        String comment = "很有收获 " + nickname;
        ((EditText) complete.findViewById(R.id.input_comment)).setText(comment);
        complete.findViewById(R.id.btn_complete).performClick();
        try {
            // The screen finishes once the review is stored, and it must finish with RESULT_OK.
            idleUntil("the review to be stored", 10_000, complete::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
            ListView reviews = activity.findViewById(R.id.review_list);
            // After rating, the invitation is hidden and the new review heads the info tab's list.
            idleUntil("the info tab to list it", 10_000, () -> invitation.getVisibility() == View.GONE && reviews.getCount() > 0
                    && comment.equals(((Review) reviews.getAdapter().getItem(0)).getContent()));
            // The chat of t8 gets a message naming the rater, read back from the "messages/t8"
            // path.
            idleUntil("the rated message in the chat", 10_000, () -> read("messages/t8").contains(nickname + "已给讲座评分"));
        } finally {
            // The chat messages are removed even when an assertion fails, so the next run starts
            // from an empty chat.
            remove("messages/t8");
        }
    }

    @Test
    public void hostEditsLessAsTheTalkComesNearAndAMemberUnfollows() throws Exception {
        signIn(HOST_ID, "王老师", HOST_TOKEN);
        Group talk = loadTalk("t1");
        // One hour is 3,600,000 ms; the three openings below put the talk 48, 12 and 2 hours ahead
        // of now.
        long hour = 3600_000L, now = System.currentTimeMillis();
        // At 48 hours ahead the host may still change the date and the name, and save is shown.
        TalkSettingActivity settings = openSettings(talk, now + 48 * hour);
        assertTrue(settings.findViewById(R.id.talk_date).isEnabled());
        assertTrue(settings.findViewById(R.id.talk_name).isEnabled());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.save_btn).getVisibility());
        // At 12 hours the time is locked, but the name can still be changed and saved.
        settings = openSettings(talk, now + 12 * hour);
        assertFalse(settings.findViewById(R.id.talk_time).isEnabled());
        assertTrue(settings.findViewById(R.id.talk_name).isEnabled());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.save_btn).getVisibility());
        // At 2 hours nothing can be edited, save is hidden, and the name field still shows the
        // talk's name.
        settings = openSettings(talk, now + 2 * hour);
        assertFalse(settings.findViewById(R.id.talk_name).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.save_btn).getVisibility());
        assertEquals("产品设计入门", text(settings, R.id.talk_name));

        // a member only reads, and may unfollow
        signIn(LISTENER_ID, "李明", LISTENER_TOKEN);
        // Reloaded after switching user, so the Group carries the listener's own membership.
        talk = loadTalk("t1");
        TalkSettingActivity member = openSettings(talk, now + 48 * hour);
        // For a member the name field shows the heading 讲座信息 instead of the talk's name, and the
        // date can't be edited.
        assertEquals("讲座信息", text(member, R.id.talk_name));
        assertFalse(member.findViewById(R.id.talk_date).isEnabled());
        try {
            // For a member join_group unfollows: the screen finishes with the updated Group in the
            // "talk" extra, and the server's copy agrees.
            member.findViewById(R.id.join_group).performClick();
            idleUntil("the unfollow", 10_000, member::isFinishing);
            assertFalse(((Group) shadowOf(member).getResultIntent().getSerializableExtra("talk")).isMemberOfGroup());
            assertFalse(loadTalk("t1").isMemberOfGroup());
        } finally {
            // Follows t1 again for the listener so later tests find him a member; done is set on
            // error too, so the bounded wait never waits for an answer that already failed.
            AtomicBoolean done = new AtomicBoolean();
            RequestManager.getInstance().executeRequest(new UpdateMemberRequest("t1", LISTENER_ID, UpdateMemberRequest.Action.FOLLOW,
                    true, new UpdateMemberRequest.Listener() {
                        @Override public void onSuccess(UpdateMemberRequest.MemberResponse response) { done.set(true); }
                        @Override public void onErrorResponse(VolleyError error) { done.set(true); }
                    }));
            idleUntil("following again", 10_000, done::get);
        }
    }

    /** Opens the settings as TalkUtil.startTalkSettingActivity does, for the talk scheduled at the given time. */
    private static TalkSettingActivity openSettings(Group talk, long scheduledAt) {
        // Sets the Group's scheduledAt field by reflection and stores the talk locally, because
        // the activity is given only the id under "group_id" and reads the rest from the database.
        ReflectionHelpers.setField(talk, "scheduledAt", new Date(scheduledAt));
        TuanApplication.getAppContext().getDBManager().insertTalk(talk);
        return Robolectric.buildActivity(TalkSettingActivity.class, new Intent().putExtra("group_id", talk.getId())).setup().get();
    }

    private static String savedReminders() {
        // Defaults to an empty string when nothing is saved, so a contains() check is then false.
        return LocalConfig.getMyFollowGroupPreference().getString(LocalConfig.KEY_MY_FOLLOW_GROUP, "");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
