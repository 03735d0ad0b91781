/*
 * Runs the live-audio control panel of a talk: a play button, a fullscreen button, status and
 * viewer-count labels, and a volume meter. When the host taps, a confirmation dialog opens and
 * then sends a start or end request through the hosting TalkActivity. When a viewer taps, a play
 * or pause AudioActionEvent is posted on the EventBus. Audio status and volume events arrive
 * through @Subscribe handlers. Talk changes arrive from TalkUpdateMonitor once attach has
 * registered the panel, and detach removes that registration. The fields loadingStatus, status and
 * previousIsBroadcasting carry state between these paths: a start or end request sets
 * loadingStatus, and either the start callback or a matching field update clears it.
 */
package talrifen.tuan.service.panel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.daasuu.ahp.AnimateHorizontalProgressBar;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.R;
import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.event.AgoraVolumnUpdateEvent;
import talrifen.tuan.event.audio.AudioActionEvent;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.listener.ActionLoadingListener;
import talrifen.tuan.model.Group;
import talrifen.tuan.model.Group.Status;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.request.UpdateGroupBroadcastingRequest;
import talrifen.tuan.network.request.UpdateGroupStatusRequest;
import talrifen.tuan.network.request.UpdateWhiteBoardRequest;
import talrifen.tuan.ui.activity.TalkActivity;
import talrifen.tuan.util.DateUtil;

public class LiveAudioPanel extends ABSAudioActionbar implements TalkUpdateMonitor.TalkUpdateListener{

    private final static Logger LOGGER = LoggerFactory.getLogger(LiveAudioPanel.class);


    @Bind(R.id.live_play)
    ImageButton livePlay;

    @Bind(R.id.live_full)
    ImageButton liveFull;

    @Bind(R.id.talk_status)
    TextView talkStatus;

    @Bind(R.id.talk_members_count)
    TextView talkMembersCount;

    @Bind(R.id.volume_indicator)
    AnimateHorizontalProgressBar volumeIndicator;

    /**
     * Becomes true when a start or end confirmation is accepted. It is reset by a start success,
     * or by an onFieldUpdate that carries WAITING_TO_ONAIR or ONAIR_TO_ENDED. Only while it is
     * true does onFieldUpdate turn those transitions into play or pause actions.
     */
    private final AtomicReference<Boolean> loadingStatus = new AtomicReference<>(false);
    private ActionLoadingListener loadingListener;
    /**
     * Holds the last audio status seen for this talk, starting at NONE. The play button reads it
     * to choose between posting pause and posting play.
     */
    private AudioStatusEvent.AudioStatus status = AudioStatusEvent.AudioStatus.NONE;
    /**
     * Holds the broadcasting flag as last seen, seeded from the talk in the constructor.
     * updateStatus compares it with fresh data to detect on/off changes, and the volume handler
     * moves the meter only while it is true.
     */
    private boolean previousIsBroadcasting = false;


    /**
     * The context must be a TalkActivity, because every request is run through a cast to it.
     */
    public LiveAudioPanel(Context context, Group talk, AudioPanelActionListener actionListener, ActionLoadingListener loadingListener) {
        super(context, talk, actionListener);
        this.talk = talk;
        this.previousIsBroadcasting = talk.isBroadcasting();
        this.context = context;
        this.loadingListener = loadingListener;
    }

    /**
     * This is the host path for ending an on-air talk. The cancel button dismisses the dialog
     * without sending any request.
     */
    private void attemptToEndTalk(){
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.panel_endtalk_title))
                .setMessage(context.getString(R.string.panel_endtalk_message))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.end_talk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Unreplied questions lead to a second warning, whose confirmation ends
                        // the talk as this one does.
                        if (!talk.hasRepliedQuestions()) {
                            warnToReplyQuestion();
                        }else {
                            loadingStatus.set(true);
                            loadingListener.onLoadingStart(context.getString(R.string.panel_endtalk_data_sync));
                            endTalk();
                        }
                    }}
                )
                .setNegativeButton(R.string.not_end_talk, null)
                .show();
    }

    /**
     * Asks the server to end the talk. On success, the monitor's copy of the group is marked ENDED
     * and reported with AUDIO_STATUS and ONAIR_TO_ENDED, the returned group replaces talk, and a
     * separate request switches broadcasting off. Both outcomes end the loading indicator.
     * loadingStatus is not reset here; onFieldUpdate resets it when it sees ONAIR_TO_ENDED.
     */
    private void endTalk(){
        ((TalkActivity)context).executeLocalRequest(new UpdateGroupStatusRequest(talk, UpdateGroupStatusRequest.Action.End, new UpdateGroupStatusRequest.Listener() {
            @Override
            public void onSuccess(UpdateGroupStatusRequest.GroupInfoResponse response) {
                talk = TalkUpdateMonitor.getInstance().updateGroup(talk.getId(), new TalkUpdateMonitor.UpdateFieldsCallback() {
                    @Override
                    public List<TalkUpdateMonitor.UpdateField> update(Group talk) {
                        // The callback's talk parameter hides the field and is the group the
                        // monitor passes in, so the status change lands on that object before the
                        // result is assigned back.
                        talk.setStatus(Status.ENDED.ordinal());
                        return Arrays.asList(TalkUpdateMonitor.UpdateField.AUDIO_STATUS
                                            ,TalkUpdateMonitor.UpdateField.ONAIR_TO_ENDED);
                    }
                });
                sendBroadcasting(false);
                loadingListener.onLoadingEnd();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(error, context.getString(R.string.panel_endtalk_end_error));
                loadingListener.onLoadingEnd();
            }
        }));
    }



    /**
     * Confirming sets loadingStatus and starts the indicator before calling endTalk, so
     * onFieldUpdate can recognise the end transition.
     */
    private void warnToReplyQuestion(){
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.panel_reply_warn_title))
                .setMessage(context.getString(R.string.panel_reply_warn_message))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.end_talk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                loadingStatus.set(true);
                                loadingListener.onLoadingStart(context.getString(R.string.panel_endtalk_data_sync));
                                endTalk();
                            }})
                .setNegativeButton(R.string.not_end_talk, null)
                .show();
    }

    /**
     * This is the host path for starting a waiting talk. The cancel button sends nothing.
     */
    private void attemptToStartTalk(){
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.panel_starttalk_title))
                .setMessage(context.getString(R.string.panel_starttalk_message))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.start_talk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                loadingStatus.set(true);
                                loadingListener.onLoadingStart(context.getString(R.string.panel_endtalk_data_sync));

                                ((TalkActivity) context).executeLocalRequest(new UpdateGroupStatusRequest(talk, UpdateGroupStatusRequest.Action.Start, new UpdateGroupStatusRequest.Listener() {
                                    @Override
                                    public void onSuccess(UpdateGroupStatusRequest.GroupInfoResponse response) {
                                        // On success, the server is told broadcasting is on, the
                                        // local flag is set and playback is requested before
                                        // loading is cleared. The whiteboard is then updated with
                                        // two null arguments, and the result of that update is
                                        // only logged.
                                        sendBroadcasting(true);
                                        talk.setIsBroadcasting(true);
                                        EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_PLAY, talk));
                                        loadingStatus.set(false);
                                        loadingListener.onLoadingEnd();

                                        ((TalkActivity) context).executeLocalRequest(new UpdateWhiteBoardRequest(talk, null, null, new UpdateWhiteBoardRequest.Listener() {
                                            @Override
                                            public void onSuccess(UpdateWhiteBoardRequest.WhiteBoardResponse response) {
                                            }
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                LOGGER.error(error.toString());
                                            }
                                        }));
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On failure, the indicator is ended and the error is
                                        // reported. loadingStatus is not reset here.
                                        LOGGER.error(error.toString());
                                        loadingListener.onLoadingEnd();
                                        ErrorHandler.handleError(error, context.getString(R.string.panel_starttalk_error));
                                    }
                                }));
                            }
                        }
                )
                .setNegativeButton(R.string.not_start_talk, null)
                .show();
    }

    /**
     * Updates the talk's broadcasting flag on the server without waiting on the result. Success is
     * ignored, failure is reported through ErrorHandler and logged, and nothing local changes
     * either way.
     */
    private void sendBroadcasting(boolean isBroadcasting){
        LOGGER.debug("sendBroadcasting id: " + talk.getId() + " broadcasting" + isBroadcasting);
        ((TalkActivity)context).executeLocalRequest(new UpdateGroupBroadcastingRequest(talk, isBroadcasting, new UpdateGroupBroadcastingRequest.Listener() {
            @Override
            public void onSuccess(UpdateGroupBroadcastingRequest.GroupInfoResponse response) {
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(error, context.getString(R.string.panel_broadcast));
                LOGGER.error(error.toString());
            }
        }));
    }

    @Override
    public void attach(final Activity activity){
        super.attach(activity);

        // The listener registration is keyed by talk id and is undone in detach. Only WAITING and
        // CANCELED get a label here; other statuses keep the text from the layout or from a later
        // AudioStatusEvent.
        if(talk != null){
            TalkUpdateMonitor.getInstance().registerTalkUpdateListener(talk.getId() , this);
            final Status status = talk.getStatus();
            switch (status){
                case WAITING:
                    if(talk.amIHost()){
                        talkStatus.setText(context.getString(R.string.thread_waiting_host));
                    }else{
                        talkStatus.setText(context.getString(R.string.thread_waiting));
                    }
                    break;
                case CANCELED:
                    talkStatus.setText(context.getString(R.string.thread_cancel));
                    break;
            }
        }
    }

    /**
     * The panel is inflated from a view stub, and both getStubViewId and getLayoutId return that
     * stub's id.
     */
    @Override
    protected boolean isStubView() {
        return true;
    }

    @Override
    protected int getStubViewId() {
        return R.id.panel_live_audio_stub;
    }

    @Override
    protected int getLayoutId() {
        return R.id.panel_live_audio_stub;
    }

    @Override
    protected void afterInjected(){
        livePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Talk status is checked before playback status. For a waiting talk, the host can
                // start it and viewers see a toast. For an on-air talk, the host can end it. For a
                // canceled talk, everyone sees a toast. Each of these cases returns. A viewer of
                // an on-air talk, or any other talk status such as ENDED, falls through to the
                // play/pause toggle.
                final Status talkStatus = talk.getStatus();
                if(talkStatus.isWaiting()){
                    if(talk.amIHost()){
                        attemptToStartTalk();
                    }else {
                        Toast.makeText(context, R.string.thread_waiting, Toast.LENGTH_LONG).show();
                    }
                    return;
                }else if(talkStatus.isOnAir()){
                    if(talk.amIHost()){
                        attemptToEndTalk();
                        return;
                    }
                }else if(talkStatus == Status.CANCELED){
                    Toast.makeText(context, R.string.thread_cancel, Toast.LENGTH_LONG).show();
                    return;
                }

                // PLAYING or LOADING posts pause, PAUSED or NONE posts play, and any other status
                // posts nothing. For example, a viewer who taps during LOADING posts ACTION_PAUSE.
                if(status == AudioStatusEvent.AudioStatus.PLAYING || status == AudioStatusEvent.AudioStatus.LOADING){
                    EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_PAUSE, talk));
                }else if(status == AudioStatusEvent.AudioStatus.PAUSED || status == AudioStatusEvent.AudioStatus.NONE){
                    EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_PLAY, talk));
                }
            }
        });
        // The meter starts empty; after this, only volume events received while broadcasting move
        // it.
        volumeIndicator.setProgress(0);
        liveFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelActionListener.onFullButtonClicked();
            }
        });
    }

    @Override
    public void detach(){
        // Unregisters before the base class detaches, using the id of the talk that is current at
        // that moment.
        TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(talk.getId(), this);
        super.detach();
    }

    @Override
    @Subscribe
    public void onEvent(AudioStatusEvent event) {
        // Events are ignored while the panel is hidden, so the stored status stays old until the
        // panel is shown and another event arrives.
        if(rootView.getVisibility() == View.GONE){
            return;
        }
        // Only events for this panel's talk are applied. The stored status still changes for
        // statuses the switch does not handle, such as NONE.
        if(talk == null || TextUtils.equals(event.getTalk().getId(), talk.getId())){
            status = event.getStatus();
            switch (event.getStatus()){
                case PLAYING:
                    LOGGER.debug("livePlayPanelStatus PLAYING");
                    livePlay.setBackgroundResource(R.drawable.stop);
                    // Computes the time elapsed since the talk's available start date, clamped at
                    // zero. A start date 5,000 ms in the future gives 0 instead of a negative
                    // duration; one 65,000 ms in the past passes 65000 to DateUtil.msToString.
                    long elapsedTime = System.currentTimeMillis() - talk.getAvaliableStartDate().getTime();
                    if(elapsedTime<0){
                        elapsedTime = 0;
                    }
                    talkStatus.setText(context.getString(R.string.thread_publishing) + " " +DateUtil.msToString(elapsedTime));
                    break;
                case PAUSED:
                    // A paused host keeps the current button image; only viewers get the play
                    // icon.
                    if(!talk.amIHost()){
                        livePlay.setBackgroundResource(R.drawable.play);
                    }
                    elapsedTime = System.currentTimeMillis() - talk.getAvaliableStartDate().getTime();
                    if(elapsedTime<0){
                        elapsedTime = 0;
                    }
                    talkStatus.setText(context.getString(R.string.thread_publishing) + " " +DateUtil.msToString(elapsedTime));
                    break;
                case LOADING:
                    // Shows a fixed text, not taken from resources, while audio is loading.
                    talkStatus.setText("正在接收语音...");
                    livePlay.setBackgroundResource(R.drawable.stop);
                    break;
            }
        }
    }


    @Subscribe
    public void onEvent(AgoraVolumnUpdateEvent event) {
        // The null check covers events that arrive before binding or after unbinding. The meter
        // moves only while the talk was last seen broadcasting. For a host, updateStatus never
        // refreshes that flag, so the meter follows the value set at construction.
        if (volumeIndicator != null && previousIsBroadcasting) {
            volumeIndicator.setProgress(event.totalVolume);
        }
    }

    @Override
    public void onFieldUpdate(Group updatedTalk, List<TalkUpdateMonitor.UpdateField> fields) {
        // While a start or end is pending, the first matching transition posts play or pause for
        // the talk as it was before this update, clears loadingStatus and ends the indicator. If
        // both fields are present, WAITING_TO_ONAIR takes priority.
        if(loadingStatus.get()){
            if(fields.contains(TalkUpdateMonitor.UpdateField.WAITING_TO_ONAIR)){
                EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_PLAY, talk));
                loadingStatus.set(false);
                loadingListener.onLoadingEnd();
            }else if(fields.contains(TalkUpdateMonitor.UpdateField.ONAIR_TO_ENDED)){
                EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_PAUSE, talk));
                loadingStatus.set(false);
                loadingListener.onLoadingEnd();
            }
        }
        // The update is stored before updateStatus runs, so both the transition check and the
        // delayed count read the new talk.
        talk = updatedTalk;
        updateStatus();
    }

    /**
     * Synchronized so that concurrent updates compare and store previousIsBroadcasting one at a
     * time.
     */
    private synchronized void updateStatus(){
        // Only non-host viewers of waiting or on-air talks react. Broadcasting turning on posts
        // play, turning off posts loading, and an unchanged flag posts nothing. For example, a
        // change from false to true posts ACTION_PLAY and records true.
        if(!talk.amIHost() && (talk.getStatus().isOnAir() || talk.getStatus().isWaiting())){
            if(talk.isBroadcasting() && !previousIsBroadcasting){
                EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_PLAY, talk));
            }else if(!talk.isBroadcasting() && previousIsBroadcasting){
                EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_LOADING, talk));
            }
            previousIsBroadcasting = talk.isBroadcasting();
        }

        // The count is set 100 ms later on the view's UI thread and reads talk when it runs, so if
        // another update arrives in between, the newer count is shown.
        talkMembersCount.postDelayed(new Runnable() {
            @Override
            public void run() {
                String memberCount = context.getString(R.string.views_count) + " " + String.valueOf(talk.getViewsCount());
                talkMembersCount.setText(memberCount);
            }
        }, 100);
    }

}
