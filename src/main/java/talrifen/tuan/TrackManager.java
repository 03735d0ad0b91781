/*
 * Sends screen views and events to Google Analytics through one static Tracker. init must run
 * first, because it builds the tracker from the global_tracker XML resource, and until then every
 * send method dereferences a null mTracker. Screen names come from a class-to-name mapping. Event
 * helpers set the category and label only when they are non-empty, and derive the label from the
 * signed-in user unless the caller supplies one.
 */
package talrifen.tuan;

import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import talrifen.tuan.model.Group;
import talrifen.tuan.model.User;
import talrifen.tuan.ui.activity.BaseActivity;
import talrifen.tuan.ui.activity.CategoryOptionActivity;
import talrifen.tuan.ui.activity.HomeActivity;
import talrifen.tuan.ui.activity.LoginActivity;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.activity.SettingActivity;
import talrifen.tuan.ui.activity.SignupActivity;
import talrifen.tuan.ui.activity.TalkCompleteActivity;
import talrifen.tuan.ui.activity.TalkTopicsActivity;
import talrifen.tuan.ui.fragment.BaseFragment;
import talrifen.tuan.ui.fragment.FragmentAbout;
import talrifen.tuan.ui.fragment.FragmentCard;
import talrifen.tuan.ui.fragment.FragmentChat;
import talrifen.tuan.ui.fragment.FragmentDiscover;
import talrifen.tuan.ui.fragment.FragmentMe;
import talrifen.tuan.ui.fragment.FragmentQuestion;
import talrifen.tuan.ui.fragment.FragmentReview;

public class TrackManager {

    private static TrackManager mInstance;

    /**
     * Static although assigned in the constructor, so getTracker returns null until init has run.
     */
    private static Tracker mTracker;
    private GoogleAnalytics analytics;

    /**
     * Logging on the analytics logger is set to VERBOSE in every build.
     */
    private TrackManager() {
        analytics = GoogleAnalytics.getInstance(TuanApplication.getAppContext());
        analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        mTracker = analytics.newTracker(R.xml.global_tracker);
    }

    /**
     * Not synchronized; once the instance exists, later calls do nothing.
     */
    public static void init() {
        if (mInstance == null)
            mInstance = new TrackManager();
    }

    public static Tracker getTracker() {
        return mTracker;
    }

    /**
     * The screen name is set on the tracker itself, so it stays attached to hits sent afterwards
     * until the next call changes it.
     */
    public static void sendCurrentScreen(Object object) {
        mTracker.setScreenName(getPageNameByClass(object));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Known activities and fragments map to fixed report names. Anything else, including unlisted
     * BaseActivity or BaseFragment subclasses, falls back to the simple class name; for example, a
     * FooActivity instance gives "FooActivity". A subclass of a listed class gets that class's
     * name, since the checks use instanceof. A null argument fails every instanceof check and
     * throws NullPointerException at getClass.
     */
    public static String getPageNameByClass(Object object) {
        String pageName;
        if (object instanceof BaseActivity) {
            if (object instanceof MainActivity) {
                pageName = "landing_page";
            } else if (object instanceof HomeActivity) {
                pageName = "user_home_page";
            } else if (object instanceof SettingActivity) {
                pageName = "setting_page";
            } else if (object instanceof LoginActivity) {
                pageName = "login_page";
            } else if (object instanceof SignupActivity) {
                pageName = "signup_page";
            } else if (object instanceof CategoryOptionActivity) {
                pageName = "category_option_detail_page";
            } else if (object instanceof TalkTopicsActivity) {
                pageName = "talk_topic_page";
            } else if (object instanceof TalkCompleteActivity) {
                pageName = "talk_review_page";
            } else {
                pageName = object.getClass().getSimpleName();
            }
        } else if (object instanceof BaseFragment) {
            if (object instanceof FragmentAbout) {
                pageName = "speaker_introduction_sub_page";
            } else if (object instanceof FragmentChat) {
                pageName = "talk_chat_sub_page";
            } else if (object instanceof FragmentDiscover) {
                pageName = "discover_sub_page";
            } else if (object instanceof FragmentMe) {
                pageName = "user_setting_sub_page";
            } else if (object instanceof FragmentQuestion) {
                pageName = "talk_question_sub_page";
            } else if (object instanceof FragmentReview) {
                pageName = "talk_review_sub_page";
            } else if (object instanceof FragmentCard) {
                pageName = "card_sub_page";
            } else {
                pageName = object.getClass().getSimpleName();
            }
        } else {
            pageName = object.getClass().getSimpleName();
        }

        return pageName;
    }

    /**
     * The action is always set; the category and the user label are added only when non-empty.
     */
    public static void sendEvent(String action, String category) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setAction(action);

        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }

        String label = proposeLabel();
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        mTracker.send(builder.build());
    }

    /**
     * Null when nobody is signed in, so events then carry no label. Otherwise the label reads
     * user_nickname:<nick>, user_id:<id>, and a null nickname becomes the text null.
     */
    private static String proposeLabel() {
        String userLabel = null;
        if (AccountManager.getCurrentUser() != null) {
            User user = AccountManager.getCurrentUser();
            userLabel = "user_nickname:" + user.getNickName() + ", " + "user_id:" + user.getUserId();
        }
        return userLabel;
    }

    /**
     * Uses the enum's content string as the action and is otherwise identical to sendEvent.
     */
    public static void sendClickEvent(CLICK_EVENT action, String category) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setAction(action.getContent());

        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }

        String label = proposeLabel();
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        mTracker.send(builder.build());
    }

    /**
     * Same as the two-argument form, plus a numeric value attached to the event.
     */
    public static void sendClickEvent(CLICK_EVENT action, String category, long value) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setAction(action.getContent());

        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }

        String label = proposeLabel();
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        builder.setValue(value);
        mTracker.send(builder.build());
    }

    /**
     * The caller's label replaces the user label, so an empty label leaves the event unlabelled.
     */
    public static void sendClickEvent(CLICK_EVENT action, String category, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setAction(action.getContent());

        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }

        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }

        mTracker.send(builder.build());
    }

    /**
     * Plain concatenation, so nulls become the text null, e.g. group_name:null, group_id:null.
     */
    public static String proposeCategory(String groupName, String groupId) {
        return "group_name:" + groupName + ", group_id:" + groupId;
    }

    /**
     * A null group yields group_name:, group_id: with both values empty instead of throwing.
     */
    public static String proposeCategory(Group group) {
        return "group_name:" + (group == null ? "" : group.getName()) + ", group_id:" + (group == null ? "" : group.getId());
    }

    /**
     * Reports receive the content strings as the action, not the constant names. Several differ
     * from their names, such as JOIN_GROUP sending join_group_success. Renaming a constant
     * therefore keeps report history, while changing a string splits it.
     */
    public enum CLICK_EVENT {
        LOGIN("login"), SEND_TEXT("send_text"), JOIN_GROUP("join_group_success"), UNFOLLOW_GROUP("unfollow_group"), LEAVE_GROUP("leave_group"),
        FAV_TOPIC("fav_topic"), PLAY_RECORDED_AUDIO("play_audio"), PLAY_CLIP("play_clip"), ATTEND_LIVE("attend_live"), ENTER_GROUP("enter_group"),
        ENTER_INVITATION_CODE("enter_invitation_code_success"), SHARE_TALK_SUCCESS("share_talk_success"), CLICK_ON_FOLLOWED_NOTIFICATION("click_on_live_talk_notification"),
        CLICK_RECOMMENDED_TALK("click_on_recommended_talk"), CLICK_REVIEW_BUTTON("click_on_review_button"), CLICK_ON_MATERIAL("click_on_material"),
        SEND_LISTEN_DURATION_LIVE("send_listen_duration:live_talk"), SEND_LISTEN_DURATION_RECORD("send_listen_duration:record_talk"),
        SHARE_TALK_TO_WX_FRIENDS("share_to_wechat_friend"), SHARE_TALK_TO_WX_MOMENTS("share_to_wechat_moment");

        private String content;

        CLICK_EVENT(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

}
