/*
 * Keeps a group's live-panel status text and views count in step with the group's status.
 * setupGroupStatus is the entry point: it clears every pending timer and handler callback through
 * cancel(), then picks one status branch, and remembers the status in oldStatus so playback is
 * prompted only on a change into ONAIR. A waiting group more than an hour out posts a delayed
 * start countdown, whose end starts a second, cancel countdown. An on-air group runs a one-second
 * java.util.Timer whose ticks post elapsed-time text to the UI thread through livePanel.post.
 */
package talrifen.tuan.task;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

import talrifen.tuan.AccountManager;
import talrifen.tuan.R;
import talrifen.tuan.model.Group;
import talrifen.tuan.ui.view.LivePlayerView;
import talrifen.tuan.util.DateUtil;

public class ChatStatusUpdateTask {
    /**
     * 300000 ms; cancelCountDown multiplies it by 3 for a 15-minute window after the scheduled
     * start.
     */
    private final int FIVE_MINUES = 5 * 60 * 1000;

    private Group group;
    private Group.Status oldStatus;
    private View livePanel;
    private TextView talkStatus;
    private Timer talkOnairTimer;
    private TextView talkViewsCount;
    private LivePlayerView livePlayerView;
    private Context context;
    /**
     * Holds the delayed startCountDown post; cancel() drops it with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    private boolean isHost = false;

    public ChatStatusUpdateTask(Group group, View rootView) {
        this.group = group;
        oldStatus = group.getStatus();

        context = rootView.getContext();
        // A host gets no waiting or elapsed-time text; a null host id throws here.
        this.isHost = this.group.getHostId().equals(AccountManager.getCurrentUser().getUserId());
        livePlayerView = new LivePlayerView(group, rootView);
        livePanel = rootView.findViewById(R.id.live_panel);
        talkStatus = (TextView)rootView.findViewById(R.id.talk_status);
        talkViewsCount = (TextView)rootView.findViewById(R.id.talk_members_count);
    }

    // 提示开始播放
    public void promptPlay() {
        livePlayerView.promptPlay();
    }

    public void setupGroupStatus(Group group) {
        this.group = group;
        this.isHost = this.group.getHostId().equals(AccountManager.getCurrentUser().getUserId());
        // Runs before the new status is shown, so timers left from the previous status stop
        // writing into talkStatus.
        cancel();
        livePlayerView.setGroup(group);

        switch (group.getStatus()) {
            case WAITING:
                setWaitingStatus();
                break;

            case ONAIR:
                // oldStatus starts as the constructor's group status, so a group already ONAIR at
                // construction is not prompted on its first setup.
                if (oldStatus != Group.Status.ONAIR) {
                    promptPlay();
                }
                setOnairStatus();
                break;

            case ENDED:
                setEndedStatus();
                break;

            case CANCELED:
                setCanceledStatus();
                break;

            case MISSED:
                setMissedStatus();
                break;

            default:
                Log.e(ChatStatusUpdateTask.class.toString(), "Invalid group status.");
                break;
        }
        // Updated after the switch so the next call compares against this status.
        oldStatus = group.getStatus();
    }

    public void cancel() {
        if (talkOnairTimer != null) {
            talkOnairTimer.cancel();
            // The Timer is nulled so setOnairStatus builds a new one; a cancelled Timer cannot be
            // scheduled again.
            talkOnairTimer.purge();
            talkOnairTimer = null;
        }

        if (startCountDownTimer != null) {
            startCountDownTimer.cancel();
        }

        if (cancelCountDownTimer != null) {
            cancelCountDownTimer.cancel();
        }

        // A null token removes every pending callback, including a startCountDown still waiting
        // from setWaitingStatus.
        handler.removeCallbacksAndMessages(null);
    }

    // 变更未开始
    private void setWaitingStatus() {
        // If the start is more than an hour away, show the start time and post startCountDown with
        // delay scheduledAt - one hour - now, so the countdown runs through the last hour. If the
        // start is within the hour, only the waiting text is shown. If the start has passed, the
        // text is left as it was.
        DateTime dt = new DateTime().plusHours(1);

        // Example: scheduled 15:00, now 12:00, so dt is 13:00 and the delay is 2 h; at 14:00
        // startCountDown runs a one-hour countdown.
        if (group.getScheduledAt().after(dt.toDate())) {
            talkStatus.setText(context.getString(R.string.thread_start_from) + DateUtil.dateToString(group.getScheduledAt()));

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountDown();
                }
            }, group.getScheduledAt().getTime() - dt.getMillis());

        } else if (group.getScheduledAt().after(new Date())) {
            talkStatus.setText(context.getString(R.string.thread_waiting));
        }
        // Overrides whatever text the branches above set.
        if(isHost){
            talkStatus.setText("");
        }

        talkViewsCount.setText(context.getString(R.string.views_count) + " " + String.valueOf(group.getViewsCount()));
    }

    // 变更已结束
    private void setEndedStatus() {
        livePanel.setVisibility(View.GONE);
    }

    // 已取消
    private void setCanceledStatus() {
        talkStatus.setText(context.getString(R.string.thread_cancel));
    }

    // 直播中
    private void setOnairStatus() {
        talkOnairTimer = new Timer();
        // Ticks run on the Timer's own thread, so the TextView is only touched inside the runnable
        // posted to livePanel; first tick after 10 ms, then every second.
        talkOnairTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                livePanel.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!isHost) {
                            long timeStatus = 0;
                            // talkStartedAt wins over startedAt; if neither is set the elapsed
                            // time stays 0 and the text is left unchanged.
                            if (group.getTalkStartedAt() != null) {
                                timeStatus = new Date().getTime() - group.getTalkStartedAt().getTime();
                            } else if (group.getStartedAt() != null) {
                                timeStatus = new Date().getTime() - group.getStartedAt().getTime();
                            }
                            if ( timeStatus != 0) {

                                talkStatus.setText(context.getString(R.string.thread_publishing) + " " + DateUtil.msToString(timeStatus));
                            }
                        }
                    }
                });
            }
        }, 10, 1 * 1000);

        talkViewsCount.setText(context.getString(R.string.views_count) + " " + String.valueOf(group.getViewsCount()));
    }

    private CountDownTimer startCountDownTimer;

    // 开始倒数
    private void startCountDown() {
        if (startCountDownTimer != null) {
            startCountDownTimer.cancel();
        }

        // Measured when the delayed post fires, about one hour before the start.
        long diff = group.getScheduledAt().getTime() - new Date().getTime();

        startCountDownTimer = new CountDownTimer(diff, 1000) {

            @Override
            public void onTick(final long millisUntilFinished) {
                livePanel.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 754000 ms gives 754000/60000 = 12 and 34000/1000 = 34, so
                        // "12:34"; minutes are not capped, so 3600000 ms shows "60:00".
                        talkStatus.setText(context.getString(R.string.thread_start_span) + String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished % 60000 / 1000));
                    }
                });
            }

            @Override
            public void onFinish() {
                livePanel.post(new Runnable() {
                    @Override
                    public void run() {
                        talkStatus.setText(context.getString(R.string.thread_start_span) + "00:00");
                    }
                });
                // Inside this anonymous CountDownTimer the call resolves to its own cancel(), not
                // the outer cancel(), so the handler and other timers are untouched.
                cancel();

                // 开始取消倒数
                cancelCountDown();
            }
        };

        startCountDownTimer.start();
    }

    private CountDownTimer cancelCountDownTimer;

    // 取消倒数
    private void cancelCountDown() {
        if(isHost){
            livePanel.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        // Started from the start countdown's end, now is about the scheduled time, so diff is
        // about 900000 ms, a 15-minute window.
        long diff = FIVE_MINUES * 3 + group.getScheduledAt().getTime() - new Date().getTime();

        cancelCountDownTimer = new CountDownTimer(diff, 1000) {

            @Override
            public void onTick(final long millisUntilFinished) {
                livePanel.post(new Runnable() {
                    @Override
                    public void run() {
                        talkStatus.setText(context.getString(R.string.thread_cancel_span) + String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished % 60000 / 1000));
                    }
                });
            }

            @Override
            public void onFinish() {
                livePanel.post(new Runnable() {
                    @Override
                    public void run() {
                        talkStatus.setText(context.getString(R.string.thread_cancel_span) + "00:00");
                    }
                });

                // Again this CountDownTimer's own cancel(), stopping only the cancel countdown.
                cancel();
            }
        };

        cancelCountDownTimer.start();
    }



    // 因超时取消
    private void setMissedStatus() {
        talkStatus.setText(context.getString(R.string.thread_cancel_reason));
    }

    public void showLivePanel() {
        livePanel.setVisibility(View.VISIBLE);
    }

    public void hideLivePanel() {
        // INVISIBLE keeps the panel's layout space, unlike the GONE used for an ended group.
        livePanel.setVisibility(View.INVISIBLE);
    }

}
