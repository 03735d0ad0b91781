/*
 * Shows the settings of one talk, loaded from the local database by the launch intent's talk id,
 * and decides from the current user's id whether that user hosts it. initView fills every field
 * and wires up the pickers and touch handlers first. Then setUpHostView unlocks fields according
 * to how far off the talk's start is, or setUpNoHostView makes the whole form read-only. Every
 * exit goes through the overridden finish, which hands the current talk back with RESULT_OK,
 * including after leaving the talk through unFollow.
 */
package talrifen.tuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TrackManager;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.User;
import talrifen.tuan.network.request.GetUserInfoRequest;
import talrifen.tuan.network.request.UpdateMemberRequest;
import talrifen.tuan.util.DateUtil;
import talrifen.tuan.util.ImageUtil;
import talrifen.tuan.util.StringUtils;
import talrifen.tuan.util.TalkUtil;

public class TalkSettingActivity extends BaseTrackedActivity {
    private Group talk;
    private TextView talkHost;
    private ScrollView scrollView;
    private EditText talkNameEditText;
    private EditText talkDescriptionEditText;
    private EditText talkLengthEditText;
    private EditText talkTagsEditText;
    private EditText talkDateEditText;
    private EditText talkTimeEditText;
    private ImageView userAvatar;
    private TuanApplication application;
    private Button saveBtn;
    private Button unFollowBtn;
    /**
     * True when the talk's host id equals the signed-in user's id; picks which of the two setup
     * methods runs.
     */
    private boolean isHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (TuanApplication) getApplication();
        setContentView(R.layout.activity_group_setting);
        Intent intent = getIntent();

        String talkId = TalkUtil.getLaunchTalkId(intent);
        talk = getTuanApplication().getDBManager().getTalkById(talkId);
        isHost = talk.getHostId().equals(AccountManager.getCurrentUser().getUserId());

        // initView must run before either setup method, because both enable or disable the views
        // it looks up.
        initView();

        if (isHost) {
            setUpHostView();
        } else {
            setUpNoHostView();
        }
    }

    private void initView() {

        saveBtn = (Button) findViewById(R.id.save_btn);
        talkHost = (TextView) findViewById(R.id.talk_host);
        userAvatar = (ImageView) findViewById(R.id.user_avatar);

        // Host details come from the local database when cached; otherwise they are fetched, and
        // the label and avatar stay unset if that request fails.
        User user = application.getDBManager().getUserById(talk.getHostId());

        if (user != null) {
            talkHost.setText("主讲人: " + user.getNickName());
            ImageUtil.asyncLoadAvatar(application, user.getAvatarUrl(), userAvatar);
        } else {
            executeLocalRequest(new GetUserInfoRequest(talk.getHostId(), new GetUserInfoRequest.Listener() {
                @Override
                public void onSuccess(GetUserInfoRequest.UserInfoResponse response) {
                    User user = response.data.proposeUser();
                    talkHost.setText("主讲人: " + user.getNickName());
                    ImageUtil.asyncLoadAvatar(application, user.getAvatarUrl(), userAvatar);
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }));
        }

        findViewById(R.id.home_page_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TalkSettingActivity.this, HomeActivity.class);
                // The host's profile opens in HomeActivity, keyed by the "userId" extra.
                intent.putExtra("userId", talk.getHostId());
                startActivity(intent);
            }
        });

        talkNameEditText = (EditText) findViewById(R.id.talk_name);
        talkNameEditText.setText(talk.getName());
        talkDescriptionEditText = (EditText) findViewById(R.id.talk_description);
        talkDescriptionEditText.setText(talk.getDescription());
        talkLengthEditText = (EditText) findViewById(R.id.talk_length);
        talkLengthEditText.setText(DateUtil.msToTimeStampString(talk.getLength()));
        talkTagsEditText = (EditText) findViewById(R.id.talk_tags);
        // Without tags the field stays empty; otherwise the tags are joined with single spaces.
        if (talk.getTags() != null) {
            talkTagsEditText.setText(StringUtils.join(talk.getTags(), " "));
        }

        unFollowBtn = (Button) findViewById(R.id.join_group);
        // The leave button is only offered to members of the talk.
        if (talk.isMemberOfGroup()) {
            unFollowBtn.setVisibility(View.VISIBLE);
        } else {
            unFollowBtn.setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TalkUtil.hideKeyboard(TalkSettingActivity.this);
                return false;
            }
        });

        talkDateEditText = (EditText) findViewById(R.id.talk_date);
        Calendar scheduleDate = Calendar.getInstance();
        scheduleDate.setTime(talk.getScheduledAt());

        // Calendar.MONTH is zero-based, hence the +1: a talk in March has MONTH 2 and shows as 3.
        talkDateEditText.setText(String.format("%d年%d月%d日", scheduleDate.get(Calendar.YEAR), scheduleDate.get(Calendar.MONTH) + 1, scheduleDate.get(Calendar.DAY_OF_MONTH)));

        talkDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date. Choosing a date only rewrites the field's
                // text, with the same +1 month shift.
                final Calendar now = Calendar.getInstance();
                final DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        talkDateEditText.setText(String.format("%d年%d月%d日", year, month + 1, day));
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.show(getFragmentManager(), "选择日期");
            }
        });


        talkTimeEditText = (EditText) findViewById(R.id.talk_time);
        // HOUR_OF_DAY gives 0 to 23 and nothing is zero-padded, so 14:05 shows as hour 14 and
        // minute 5.
        talkTimeEditText.setText(String.format("%d时%d分", scheduleDate.get(Calendar.HOUR_OF_DAY), scheduleDate.get(Calendar.MINUTE)));

        talkTimeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift opens the picker and returns true, consuming that event;
                // other touch actions return false and reach the field normally. The final true
                // argument puts the dialog in 24-hour mode.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    final Calendar now = Calendar.getInstance();
                    final TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                            talkTimeEditText.setText(String.format("%d时%d分", hourOfDay, minute));
                        }
                    }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), true);
                    tpd.show(getFragmentManager(), "选择时间");
                    return true;
                }
                return false;
            }
        });
    }

    private void setUpHostView() {
        talkHost.setEnabled(false);
        // Milliseconds until the scheduled start. The value is negative once the start has passed,
        // which lands in the first branch.
        long diff = talk.getScheduledAt().getTime() - new Date().getTime();

        // 6 * 3600 * 1000 is 21,600,000 ms (six hours) and 24 * 3600 * 1000 is 86,400,000 ms (one
        // day); both fit in an int. A talk 10 hours away gives a diff of 36,000,000, which is not
        // under six hours but is under a day, so only date and time are locked and saving stays
        // available. Under six hours everything is locked and the save button is hidden; a day or
        // more unlocks every field.
        if (diff < 6 * 3600 * 1000) {
            saveBtn.setVisibility(View.GONE);
            talkTimeEditText.setEnabled(false);
            talkDateEditText.setEnabled(false);
            talkTagsEditText.setEnabled(false);
            talkLengthEditText.setEnabled(false);
            talkDescriptionEditText.setEnabled(false);
            talkNameEditText.setEnabled(false);
        } else if (diff < 24 * 3600 * 1000) {
            talkTimeEditText.setEnabled(false);
            talkDateEditText.setEnabled(false);
            talkTagsEditText.setEnabled(true);
            talkLengthEditText.setEnabled(true);
            talkDescriptionEditText.setEnabled(true);
            talkNameEditText.setEnabled(true);
            saveBtn.setVisibility(View.VISIBLE);
        } else {
            saveBtn.setVisibility(View.VISIBLE);
            talkDateEditText.setEnabled(true);
            talkTimeEditText.setEnabled(true);
            talkTagsEditText.setEnabled(true);
            talkLengthEditText.setEnabled(true);
            talkDescriptionEditText.setEnabled(true);
            talkNameEditText.setEnabled(true);
        }

    }

    private void setUpNoHostView() {
        // Non-hosts get a read-only form with no save button, and the name field's text is swapped
        // for a fixed heading.
        talkHost.setEnabled(false);
        talkTagsEditText.setEnabled(false);
        talkLengthEditText.setEnabled(false);
        talkDateEditText.setEnabled(false);
        talkDescriptionEditText.setEnabled(false);
        talkNameEditText.setEnabled(false);
        talkTimeEditText.setEnabled(false);
        talkNameEditText.setText("讲座信息");
        saveBtn.setVisibility(View.GONE);
    }

    /**
     * Ends through the overridden finish below, so the talk is still returned.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("talk", talk);
        setResult(RESULT_OK, data);
        super.finish();
    }

    public void unFollow(View view) {
        // Disabled while the request is pending so it cannot be sent twice; both outcomes
        // re-enable it.
        unFollowBtn.setEnabled(false);
        // The click is tracked before the request, whatever the request's outcome.
        TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.LEAVE_GROUP, TrackManager.proposeCategory(talk));

        // Asks the server to set FOLLOW to false for the current user on this talk.
        executeLocalRequest(new UpdateMemberRequest(talk.getId(), AccountManager.getCurrentUser().getUserId(), UpdateMemberRequest.Action.FOLLOW, false, new UpdateMemberRequest.Listener() {
            @Override
            public void onSuccess(UpdateMemberRequest.MemberResponse response) {
                unFollowBtn.setVisibility(View.GONE);
                unFollowBtn.setEnabled(true);
                // The shared record is marked as not followed, and only IS_FOLLOWING is reported
                // as changed. The returned record replaces talk, so finish hands back the updated
                // copy.
                talk = TalkUpdateMonitor.getInstance().updateGroup(talk.getId(), new TalkUpdateMonitor.UpdateFieldsCallback() {
                    @Override
                    public List<TalkUpdateMonitor.UpdateField> update(Group talk) {
                        talk.setIsFollowing(false);
                        return Arrays.asList(TalkUpdateMonitor.UpdateField.IS_FOLLOWING);
                    }
                });
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the button is usable again and the screen stays open.
                unFollowBtn.setEnabled(true);
            }
        }));
    }
}
