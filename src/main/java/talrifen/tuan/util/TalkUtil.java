/*
 * Starts the talk-related screens and compares talks by id. Each launcher puts the talk id under
 * the same extra key, which getLaunchTalkId reads back in the started activity. The Group-based
 * startTalkActivity also records a click event and passes the minibar flag that isFromMinibar
 * reads. Launchers taking a Group do nothing when it is null.
 */
package talrifen.tuan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import talrifen.tuan.TrackManager;
import talrifen.tuan.model.Group;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.ui.activity.TalkCompleteActivity;
import talrifen.tuan.ui.activity.TalkSettingActivity;

public class TalkUtil {
  /**
   * Request code passed to startActivityForResult by startReviewActivity, letting the caller's
   * onActivityResult recognise this result.
   */
  public static int TalkCompleteActivityResult = 17;
  private static final String TALK_ID_KEY = "group_id";
  private static final String KEY_FROM_MINIBAR = "minibar";

  public static void startTalkSettingActivity(Context ctx, Group talk) {
    if (talk == null)
      return;

    Intent intent = new Intent(ctx, TalkSettingActivity.class);
    intent.putExtra(TALK_ID_KEY, talk.getId());
    ctx.startActivity(intent);
  }

  public static void startReviewActivity(Activity act, Group talk) {
    if (talk == null)
      return;

    Intent intent = new Intent(act, TalkCompleteActivity.class);
    intent.putExtra(TALK_ID_KEY, talk.getId());
    act.startActivityForResult(intent, TalkCompleteActivityResult);
  }

  /**
   * Takes a raw id with no null check and skips the click tracking, the clear-top flag and the
   * minibar extra, so the receiver reads isFromMinibar as false.
   */
  public static void startTalkActivity(Context ctx, String talkId) {
    Intent intent = new Intent(ctx, TalkActivity.class);
    intent.putExtra(TALK_ID_KEY, talkId);
    ctx.startActivity(intent);
  }

  public static void startTalkActivity(Context ctx, Group talk) {
    if (talk == null)
      return;

    startTalkActivity(ctx, talk, false);
  }

  public static void startTalkActivity(Context ctx, Group talk, boolean fromMinibar) {
    if (talk == null)
      return;

    TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.ENTER_GROUP,
        TrackManager.proposeCategory(talk));

    Intent intent = new Intent(ctx, TalkActivity.class);
    intent.putExtra(TALK_ID_KEY, talk.getId());
    intent.putExtra(KEY_FROM_MINIBAR, fromMinibar);
    // If a TalkActivity is already in the task, the activities above it are finished instead of
    // another copy being stacked on top.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    ctx.startActivity(intent);
  }

  public static boolean isSameTalk(Group talk1, Group talk2) {
    if (talk1 == null || talk2 == null)
      return false;

    // Two null ids compare as equal here, so two talks without ids count as the same talk.
    return TextUtils.equals(talk1.getId(), talk2.getId());
  }

  public static boolean isSameTalk(String id1, String id2) {
    if (id1 == null || id2 == null)
      return false;

    return TextUtils.equals(id1, id2);
  }

  public static void hideKeyboard(Activity act) {
    // Only hides the keyboard when the window is not set to start with it hidden and some view
    // holds focus, since the window token comes from that view.
    if (act.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
      if (act.getCurrentFocus() != null) {
        InputMethodManager inputManager = (InputMethodManager) act
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);

      }
    }
  }

  public static String getLaunchTalkId(Intent intent) {
    return intent != null ? intent.getStringExtra(TALK_ID_KEY) : null;
  }

  public static boolean isFromMinibar(Intent intent) {
    return intent.getBooleanExtra(KEY_FROM_MINIBAR, false);
  }
}
