/*
 * Measures how long the user listens to one talk and reports it. startListening stores the talk
 * id, its status at that moment and a start time. A later stopListening for the same talk adds the
 * elapsed time to the talk, sends a tracking event in seconds, and posts the talk's accumulated
 * online duration to the server. The server's reply is written back both to the given talk and to
 * the monitor's shared copy. Either way, a CheckReviewEvent follows.
 */
package talrifen.tuan.service.track;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.AccountManager;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TrackManager;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.event.CheckReviewEvent;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.UpdateMemberRequest;
import talrifen.tuan.util.TalkUtil;

public class DurationTrackManager {


    private static final int MIN_TIME_THRESHOLD = 1000; // 1 seconds
    private static final Logger LOGGER = LoggerFactory.getLogger(DurationTrackManager.class);

    private String listeningTalkId = null;
    private long listeningStartTime;
    /**
     * The status is taken at start, so a session is filed as live or recorded by the state the
     * talk had when listening began.
     */
    private Group.Status status;

    public void startListening(Group talk) {
        if (talk != null) {
            listeningTalkId = talk.getId();
            status = talk.getStatus();
            listeningStartTime = System.currentTimeMillis();
        }
    }

    public void stopListening(final Group talk) {
        if (talk != null && TalkUtil.isSameTalk(listeningTalkId, talk.getId())) {
            final long duration = System.currentTimeMillis() - listeningStartTime;
            // Sessions shorter than one second are dropped. A 2500 ms session is kept and reported
            // as 2 seconds, since the division truncates.
            if ( duration >= MIN_TIME_THRESHOLD) {
                talk.addUpDuration(duration, status);

                if (status.isEnded()) {
                    TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.SEND_LISTEN_DURATION_RECORD,
                            TrackManager.proposeCategory(talk), duration / 1000);
                } else {
                    TrackManager.sendClickEvent(TrackManager.CLICK_EVENT.SEND_LISTEN_DURATION_LIVE,
                            TrackManager.proposeCategory(talk), duration / 1000);
                }

                // Posts the talk's running total for the matching mode, not just this session,
                // converted from milliseconds to seconds in updateTrack.
                updateTrack(status.isEnded(), talk, status.isEnded() ? talk.getOnlineRecordDuration() : talk.getOnlineLiveDuration());
            }
        }

        // The tracked talk is cleared even when the talk did not match or the session was too
        // short, so each start is paired with at most one counted stop.
        listeningTalkId = null;
        listeningStartTime = System.currentTimeMillis();
    }

    private void updateTrack(final boolean isRecordedTalk, final Group talk, long durationToPost) {
        executeLocalRequest(new UpdateMemberRequest(talk.getId(), AccountManager.getCurrentUser().getUserId(), isRecordedTalk, durationToPost / 1000, new UpdateMemberRequest.Listener() {
            @Override
            public void onSuccess(final UpdateMemberRequest.MemberResponse response) {
                if (isRecordedTalk) {
                    // The server reports seconds; multiplying by 1000L turns them into the
                    // milliseconds the talk stores, using long arithmetic.
                    talk.setOnlineRecordDuration(response.data.attributes.onlineRecordDuration * 1000L);
                } else {
                    talk.setOnlineLiveDuration(response.data.attributes.onlineLiveDuration * 1000L);
                }
                // The same value is applied inside the monitor's callback so the shared copy is
                // updated, and TIME and TRACK_DURATION tell listeners which fields changed; the
                // result is then merged back into the local talk.
                Group resultTalk = TalkUpdateMonitor.getInstance().updateGroup(talk.getId(), new TalkUpdateMonitor.UpdateFieldsCallback() {
                    @Override
                    public List<TalkUpdateMonitor.UpdateField> update(Group talk) {
                        if (isRecordedTalk) {
                            talk.setOnlineRecordDuration(response.data.attributes.onlineRecordDuration * 1000L);
                        } else {
                            talk.setOnlineLiveDuration(response.data.attributes.onlineLiveDuration * 1000L);
                        }
                        return Arrays.asList(TalkUpdateMonitor.UpdateField.TIME, TalkUpdateMonitor.UpdateField.TRACK_DURATION);
                    }
                });
                talk.syncWithGroup(resultTalk);

                EventBus.getDefault().post(new CheckReviewEvent(talk));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LOGGER.error(error.toString());

                // The review check is posted on failure too, so it does not depend on the upload
                // succeeding.
                EventBus.getDefault().post(new CheckReviewEvent(talk));
            }
        }));

    }

    protected <T> void executeLocalRequest(Request<T> request) {
        getRequestManager().executeLocalRequest(request, this);
    }

    protected RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }

    protected <T> void executeRequest(Request<T> request) {
        getRequestManager().executeRequest(request);
    }

    protected TuanApplication getTuanApplication() {
        return TuanApplication.getAppContext();
    }
}
