/*
 * Plays a group talk's audio and slides, live through an RtcEngine or as a recording, and reports
 * playback state over EventBus. Action events arrive in onAudioActionEvent and go to setupTalk,
 * playTalkAudio, pause, end or cancel. setupTalk chooses a live or recorded audio/slide player
 * pair from the talk's status, and the players report back through the prepare, loading and finish
 * listeners, which move the status field. broadCurrentStatus turns the shared state (static talk,
 * status, the two players) into AudioStatusEvents and updates playing and volume tracking. A
 * main-looper handler repeats that broadcast every second, and for hosts each start or stop also
 * sends a broadcasting-flag request to the server.
 */
package talrifen.tuan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import io.agora.rtc.RtcEngine;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.TalkUpdateMonitor;
import talrifen.tuan.TalkUpdateMonitor.UpdateField;
import talrifen.tuan.TuanApplication;
import talrifen.tuan.agora.MediaHandler;
import talrifen.tuan.agora.MediaHandlerMgr;
import talrifen.tuan.agora.MediaMessage;
import talrifen.tuan.event.AgoraVolumnUpdateEvent;
import talrifen.tuan.event.LoadTalkPPTEvent;
import talrifen.tuan.event.audio.AudioActionEvent;
import talrifen.tuan.event.audio.AudioConfigChangeEvent;
import talrifen.tuan.event.audio.AudioStatusEvent;
import talrifen.tuan.event.audio.AudioStatusEvent.AudioStatus;
import talrifen.tuan.event.audio.CheckAudioStatusEvent;
import talrifen.tuan.listener.firebase.FireBaseUtil;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.ErrorHandler;
import talrifen.tuan.network.RequestManager;
import talrifen.tuan.network.request.UpdateGroupBroadcastingRequest;
import talrifen.tuan.service.audio.IAudioPlayer;
import talrifen.tuan.service.audio.LiveAudioPlayer;
import talrifen.tuan.service.audio.RecordedAudioPlayer;
import talrifen.tuan.service.ppt.IPPTPlayer;
import talrifen.tuan.service.ppt.LivePPTPlayer;
import talrifen.tuan.service.ppt.PPTStatusCheckEvent;
import talrifen.tuan.service.ppt.RecordedPPTPlayer;
import talrifen.tuan.service.track.DurationTrackManager;
import talrifen.tuan.service.track.VolumeTrackManager;
import talrifen.tuan.util.PathUtil;
import talrifen.tuan.util.TalkUtil;

/**
 * Also listens for server-side changes to the current talk: setupTalk registers it with
 * TalkUpdateMonitor by talk id, and onFieldUpdate receives the changes.
 */
public class TalkPlayService extends Service implements ITalkPlayService, TalkUpdateMonitor.TalkUpdateListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(TalkPlayService.class);

    /**
     * Volume handed to the live player whenever the headset state changes.
     */
    private static final int VOLUME = 160;
    /**
     * Delay in milliseconds between runs of updateStatusRunnable.
     */
    private static final long UPDATE_STATUS_INTERVAL = 1000;
    /**
     * File name appended to the app's log directory in initAgora.
     */
    private static final String AGORA_LOG = "agora.log";

    private DurationTrackManager durationTrackManager;
    private VolumeTrackManager volumeTrackManager;
    private Handler mHandler;

    /**
     * Current playback state. broadCurrentStatus picks which AudioStatusEvent to post from it, and
     * the listeners check it so they don't override a pause.
     */
    private AudioStatus status = AudioStatus.NONE;
    /**
     * Static, so every instance shares it. It is null until setupTalk or wait first sets it, and
     * end or cancel never clear it.
     */
    private static Group talk;

    private RtcEngine agoraEngine;
    private IAudioPlayer mAudioPlayer;
    private IPPTPlayer mPPTPlayer;

    private SlidesLoader loader;

    private HeadsetPlugReceiver headsetPlugReceiver;



    /**
     * Turns ACTION_HEADSET_PLUG broadcasts into AudioConfigChangeEvents, which
     * updateLiveAudioStatus consumes.
     */
    public static class HeadsetPlugReceiver extends BroadcastReceiver {
        public boolean isHeadsetPlugged = false;

        public void onReceive(final Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                // A missing "state" extra is ignored, a value of 0 means unplugged, and any other
                // value counts as plugged.
                boolean plugged = intent.getIntExtra("state", 0) != 0;
                // Only a change is posted. The field starts false, so a first broadcast with state
                // 0 posts nothing.
                if (isHeadsetPlugged != plugged) {
                    isHeadsetPlugged = plugged;
                    EventBus.getDefault().post(new AudioConfigChangeEvent(isHeadsetPlugged));
                }
            }
        }
    }

    /**
     * This service is the request target, the same object that onDestroy later passes to
     * onTargetDestroy.
     */
    protected <T> void executeLocalRequest(Request<T> request) {
        getRequestManager().executeLocalRequest(request, this);
    }
    protected RequestManager getRequestManager() {
        return RequestManager.getInstance();
    }

    /**
     * Handles ACTION_WAITING: it adopts the event's talk with status NONE and creates no players,
     * so any earlier player objects stay in the fields.
     */
    private void wait(AudioActionEvent event) {
        Group nextTalk = event.getTalk();
        if (!TalkUtil.isSameTalk(talk, nextTalk)) {
            // Has to run before talk is reassigned, because cancelTalkAudio works on the static
            // talk.
            cancelTalkAudio();
        }
        talk = nextTalk;
        status = AudioStatus.NONE;
        broadCurrentStatus();
    }

    /**
     * Builds a fresh player pair on every call, even for the same talk. A different talk is
     * cancelled first, while the static field still refers to it.
     */
    @Override
    public void setupTalk(Group talk) {
        if (!TalkUtil.isSameTalk(TalkPlayService.talk, talk)) {
            cancelTalkAudio();
        }

        TalkPlayService.talk = talk;
        TalkUpdateMonitor.getInstance().registerTalkUpdateListener(TalkPlayService.talk.getId(), this);
        // LOADING is set before initTalkAudio so that prepareListener starts playback by itself
        // once the player is prepared.
        status = AudioStatus.LOADING;
        // For any other talk status the player fields keep whatever they held before.
        switch (talk.getStatus()) {
            // A waiting talk that broadcasts is being started by its host: it plays live.
            case WAITING:
            case ONAIR:
                mAudioPlayer = new LiveAudioPlayer(agoraEngine, prepareListener, loadingListener, finishListener);
                mPPTPlayer = new LivePPTPlayer();
                break;
            case ENDED:
                mAudioPlayer = new RecordedAudioPlayer(getApplicationContext(), prepareListener, loadingListener,
                        finishListener);
                mPPTPlayer = new RecordedPPTPlayer();
        }

        mAudioPlayer.initTalkAudio(TalkPlayService.talk);
        broadCurrentStatus();
    }

    @Override
    public void playTalkAudio() {
        // If audio is already playing, only the slide status is re-sent and nothing restarts.
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) mPPTPlayer.broadcastStatus();
        // The start order is: mark online, post PLAYING, tell the server if hosting, then start
        // audio, slides and duration tracking.
        if (mAudioPlayer != null && !mAudioPlayer.isPlaying() && talk != null) {
            FireBaseUtil.updateIsOnline(talk, true);
            status = AudioStatus.PLAYING;
            broadCurrentStatus();
            if (talk.amIHost()) {
                sendBroadcasting(true);
            }

            mAudioPlayer.playTalkAudio(talk);
            mPPTPlayer.startPPT(talk);
            // Stopping before starting resets duration tracking for this talk each time playback
            // starts.
            durationTrackManager.stopListening(talk);
            durationTrackManager.startListening(talk);
        }
    }

    @Override
    public void pauseTalkAudio() {
        // Unlike end and cancel, pause keeps the update-listener registration and the online flag.
        if (mAudioPlayer != null && talk != null) {
            durationTrackManager.stopListening(talk);
            mAudioPlayer.pauseTalkAudio(talk);
            mPPTPlayer.pausePPT(talk);
            status = AudioStatus.PAUSED;
            broadCurrentStatus();
            if (talk.amIHost()) {
                sendBroadcasting(false);
            }
        }
    }

    @Override
    public void endTalkAudio() {
        // Same steps as cancelTalkAudio except the player's end call. Neither method clears the
        // player fields, so mAudioPlayer stays non-null afterwards.
        if (mAudioPlayer != null && talk != null) {
            TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(talk.getId(), this);
            FireBaseUtil.updateIsOnline(talk, false);
            durationTrackManager.stopListening(talk);
            mAudioPlayer.endTalkAudio(talk);
            mPPTPlayer.stopPPT(talk);
            status = AudioStatus.NONE;
            broadCurrentStatus();
            if (talk.amIHost()) {
                sendBroadcasting(false);
            }
        }
    }

    @Override
    public void cancelTalkAudio() {
        // Used when switching to another talk and from onDestroy.
        if (mAudioPlayer != null && talk != null) {
            TalkUpdateMonitor.getInstance().unregisterTalkUpdateListener(talk.getId(), this);
            FireBaseUtil.updateIsOnline(talk, false);
            durationTrackManager.stopListening(talk);
            mAudioPlayer.cancelTalkAudio(talk);
            mPPTPlayer.stopPPT(talk);
            status = AudioStatus.NONE;
            broadCurrentStatus();
            if (talk.amIHost()) {
                sendBroadcasting(false);
            }
        }
    }


    @Override
    public void broadCurrentStatus() {
        if (mAudioPlayer != null && (status == AudioStatus.PLAYING || status == AudioStatus.PAUSED)) {
            EventBus.getDefault().post(
                    new AudioStatusEvent(talk, status, mAudioPlayer.getProgress(), mAudioPlayer.getDuration()));
        } else if (status == AudioStatus.LOADING && mAudioPlayer != null) {
            EventBus.getDefault().post(new AudioStatusEvent(talk, status, mAudioPlayer.getProgress(), talk.getLength()));
        } else if (talk != null) {
            EventBus.getDefault().post(new AudioStatusEvent(talk, status, talk.getLength()));
        }
        if (mPPTPlayer != null) {
            mPPTPlayer.broadcastStatus();
        }

        if (talk != null) {
            // LOADING leaves the talk's playing flag as it was.
            switch (status) {
                case PLAYING:
                    talk.setPlaying(true);
                    break;
                case PAUSED:
                case NONE:
                    talk.setPlaying(false);
                    break;
            }

            if (volumeTrackManager != null) {
                // Hearing stays tracked only while a broadcasting, non-ended talk is PLAYING or
                // LOADING. Every other combination ends it.
                if (talk.getStatus().isEnded() || !talk.isBroadcasting()
                        || status == AudioStatus.PAUSED || status == AudioStatus.NONE) {
                    volumeTrackManager.endHearingIfPossible(talk);
                }
            }
        }
    }

    @Subscribe
    @Override
    public void onStatusCheckEvent(CheckAudioStatusEvent event) {
        // Lets any component ask for the current state and get it back as an AudioStatusEvent.
        broadCurrentStatus();
    }

    @Override
    public void loadTalkAudio() {
        // The player is paused but status becomes LOADING rather than PAUSED, so the next
        // onPrepared resumes playback. Duration tracking is not stopped here.
        if (mAudioPlayer != null && talk != null) {
            mAudioPlayer.pauseTalkAudio(talk);
            status = AudioStatus.LOADING;
            broadCurrentStatus();
        }
    }


    @Subscribe
    @Override
    public void onAudioActionEvent(AudioActionEvent event) {
        // Maps each action on an incoming event to the matching method of this service.
        switch (event.getAction()) {
            case ACTION_LOADING:
                loadTalkAudio();
                break;
            case ACTION_PLAY:
                play(event);
                break;
            case ACTION_PAUSE:
                pauseTalkAudio();
                break;
            case ACTION_CANCEL:
                cancelTalkAudio();
                break;
            case ACTION_END:
                endTalkAudio();
                break;
            case ACTION_WAITING:
                wait(event);
                break;
            case ACTION_SEEK_TO:
                // Seeks only while PLAYING; a seek during LOADING or PAUSED does nothing. With no
                // player or status NONE the seek is treated as a play request, and the seek
                // position is not applied.
                if (mAudioPlayer != null && status != AudioStatus.NONE) {
                    if (status == AudioStatus.PLAYING) {
                        if (event.isSeekingProgress()) {
                            mAudioPlayer.seekToProgress(event.getSeekToProgress());
                        } else {
                            mAudioPlayer.seekToTime(event.getSeekToTime());
                        }
                    }
                } else {
                    this.play(event);
                }
                break;
        }
    }

    private void sendBroadcasting(final boolean isBroadcasting) {
        // Needs a non-null talk. The id is captured now so the callback updates the group this
        // request was for, even if the static talk changes meanwhile.
        final String talkId = talk.getId();
        LOGGER.debug("sendBroadcasting id: " + talk.getId() + " broadcasting" + isBroadcasting);
        executeLocalRequest(new UpdateGroupBroadcastingRequest(talk,
                isBroadcasting, new UpdateGroupBroadcastingRequest.Listener() {
            @Override
            public void onSuccess(UpdateGroupBroadcastingRequest.GroupInfoResponse response) {
                // The talk the request was sent for gets the flag, and the callback reports which
                // fields changed. The static talk takes the updated group only while it is still
                // that talk.
                Group updated = TalkUpdateMonitor.getInstance().updateGroup(talkId, new TalkUpdateMonitor.UpdateFieldsCallback() {
                    @Override
                    public List<TalkUpdateMonitor.UpdateField> update(Group talk) {
                        talk.setIsBroadcasting(isBroadcasting);
                        // AUDIO_STATUS is reported in both directions, together with the flag's
                        // new value.
                        return isBroadcasting ?
                                Arrays.asList(UpdateField.IS_BROADCASTING_TO_TRUE, UpdateField.AUDIO_STATUS) :
                                Arrays.asList(UpdateField.IS_BROADCASTING_TO_FALSE, UpdateField.AUDIO_STATUS);
                    }
                });
                if (TalkUtil.isSameTalk(talk, updated)) {
                    talk = updated;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(error, "更新有误， 请重新打开讲座页面。");
            }
        }));
    }

    /**
     * Example: a recorded talk that is paused has the same id and status PAUSED, so setup is
     * skipped, the ENDED status is kept, and playTalkAudio resumes it. A different talk, or status
     * NONE, gets setupTalk only, and playback then starts through onPrepared.
     */
    private void play(AudioActionEvent event) {
        Group nextTalk = event.getTalk();
        // A broadcasting talk is set up and started at once. Status is then PLAYING for that same
        // talk, so the code below takes the resume branch and calls playTalkAudio a second time.
        if (nextTalk != null && nextTalk.isBroadcasting()) {
            setupTalk(nextTalk);
            playTalkAudio();
        }

        if (talk != null) {
            if (TalkUtil.isSameTalk(talk, nextTalk) && status != AudioStatus.NONE) {
                if (TextUtils.equals(talk.getId(), nextTalk.getId())) {
                    // A talk that has ended while a live player still holds it is rebuilt, which
                    // gives it a recorded player.
                    if (talk.getStatus().equals(Group.Status.ENDED) && (mAudioPlayer instanceof LiveAudioPlayer)) {
                        setupTalk(nextTalk);
                    } else {
                        // Otherwise the same talk is resumed; one not ended (a live talk) is
                        // forced back to ONAIR.
                        if (!talk.getStatus().isEnded()) {
                            talk.setStatus(Group.Status.ONAIR.ordinal());
                        }
                        playTalkAudio();
                    }
                }
            } else {
                setupTalk(nextTalk);
            }
        } else {
            setupTalk(nextTalk);
        }

    }


    /**
     * Auto-plays only while still LOADING, so a pause made during preparation is kept.
     */
    private AudioPrepareListener prepareListener = new AudioPrepareListener() {

        @Override
        public void onPrepared() {
            if (status == AudioStatus.LOADING) {
                // Start playing automatically once preparation finishes while loading.
                playTalkAudio();
            }
        }

    };

    /**
     * Buffering start shows LOADING. Finish moves to PLAYING only from NONE or LOADING, so a pause
     * during buffering is not overridden.
     */
    private AudioLoadingListener loadingListener = new AudioLoadingListener() {

        @Override
        public void onLoadingStart() {
            status = AudioStatus.LOADING;
            broadCurrentStatus();
        }

        @Override
        public void onLoadingFinish() {
            if (status == AudioStatus.NONE || status == AudioStatus.LOADING) {
                status = AudioStatus.PLAYING;
                broadCurrentStatus();
            }
        }
    };

    /**
     * A recorded talk that finishes is ended in full. A live one only closes volume tracking and
     * keeps its player and status.
     */
    private AudioFinishListener finishListener = new AudioFinishListener() {

        @Override
        public void onFinish() {
            if (mAudioPlayer == null || talk == null)
                return;

            if (mAudioPlayer instanceof RecordedAudioPlayer) {
                endTalkAudio();
            } else {
                if (volumeTrackManager != null) {
                    volumeTrackManager.endHearingIfPossible(talk);
                }
            }
        }
    };

    /**
     * Callback interfaces passed to the audio players in setupTalk and implemented by the listener
     * fields above.
     */
    public interface AudioPrepareListener {
        void onPrepared();
    }

    public interface AudioLoadingListener {
        void onLoadingStart();

        void onLoadingFinish();
    }

    public interface AudioFinishListener {
        void onFinish();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initiate();
    }

    @Override
    public void onDestroy() {
        // Cancels first, while the players and trackers still exist. It then stops event delivery,
        // the status loop, the headset receiver and requests made for this service.
        super.onDestroy();
        cancelTalkAudio();
        EventBus.getDefault().unregister(this);
        cancelAutoUpdateStatus();
        unregisterReceiver(headsetPlugReceiver);
        getRequestManager().onTargetDestroy(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // onCreate has already run initiate for this instance.
        return null;
    }

    private void cancelAutoUpdateStatus() {
        // Removing the pending runnable ends its self-rescheduling loop.
        mHandler.removeCallbacks(updateStatusRunnable);
    }

    /**
     * Always reposts itself, so it runs every UPDATE_STATUS_INTERVAL from initiate until
     * cancelled.
     */
    private Runnable updateStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (talk == null) {
                startAutoUpdateStatus();
            } else {
                // && binds tighter than ||, so an on-air talk is broadcast in any status, while an
                // ended talk is broadcast only when status is not NONE.
                if (talk.getStatus().isOnAir() || talk.getStatus().isEnded() && status != AudioStatus.NONE) {
                    broadCurrentStatus();
                }
                startAutoUpdateStatus();
            }
        }
    };

    private HeadsetPlugReceiver createHeadsetPlugReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);

        HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver();
        // Registered here and unregistered in onDestroy.
        registerReceiver(headsetPlugReceiver, intentFilter);

        return headsetPlugReceiver;
    }

    /**
     * Order matters: the trackers must exist before EventBus registration, because handlers use
     * them. The handler must exist before startAutoUpdateStatus, and the engine before
     * updateLiveAudioStatus can be delivered.
     */
    private void initiate() {
        durationTrackManager = new DurationTrackManager();
        volumeTrackManager = new VolumeTrackManager();

        EventBus.getDefault().register(this);
        mHandler = new Handler(getMainLooper());
        headsetPlugReceiver = createHeadsetPlugReceiver();

        initAgora();
        startAutoUpdateStatus();
    }

    /**
     * Creates an audio-only engine whose callbacks go through MediaHandlerMgr to mMediaHandler.
     * Output starts on the speakerphone, and headset events switch it later.
     */
    private void initAgora() {
        MediaHandlerMgr mediaHandlerMgr = new MediaHandlerMgr();
        mediaHandlerMgr.add(mMediaHandler);
        agoraEngine = RtcEngine.create(this, "YOUR_AGORA_APP_ID", mediaHandlerMgr);
        agoraEngine.monitorHeadsetEvent(true);
        agoraEngine.monitorConnectionEvent(true);
        agoraEngine.monitorBluetoothHeadsetEvent(true);
        agoraEngine.enableHighPerfWifiMode(true);
        agoraEngine.disableVideo();
        agoraEngine.enableNetworkTest();
        agoraEngine.setEnableSpeakerphone(true);
        agoraEngine.setPreferHeadset(false);
        // Volume indications arrive about every 1000 ms at mMediaHandler.onAudioVolumeIndication.
        agoraEngine.enableAudioVolumeIndication(1000, 3);
        agoraEngine.enableAudioQualityIndication(true);
        agoraEngine.setLogFile(PathUtil.getInstance().getLogPath().getAbsolutePath() + "/" + AGORA_LOG);
    }

    private void startAutoUpdateStatus() {
        // Posts a single run; the loop continues only because the runnable reposts itself.
        mHandler.postDelayed(updateStatusRunnable, UPDATE_STATUS_INTERVAL);
    }

    private MediaHandler mMediaHandler = new MediaHandler() {
        @MediaHandler.MessageHandler(message = MediaMessage.onAudioVolumeIndication)
        public void onAudioVolumeIndication(int totalVolume) {
            EventBus.getDefault().post(new AgoraVolumnUpdateEvent(totalVolume));

            if (talk != null && talk.getStatus().isOnAir()) {
                volumeTrackManager.updateHearing(talk, totalVolume);
            }
        }
    };

    @Subscribe
    public void updateLiveAudioStatus(AudioConfigChangeEvent event) {
        // A plugged headset turns the speakerphone off. A live player also gets the headset state
        // and VOLUME.
        agoraEngine.setEnableSpeakerphone(!event.isHeadSet());
        if (mAudioPlayer instanceof LiveAudioPlayer) {
            ((LiveAudioPlayer) mAudioPlayer).updateLiveEngineStatus(event.isHeadSet(), VOLUME);
        }
    }

    @Subscribe
    public void onEvent(LoadTalkPPTEvent event) {
        // The previous loader is stopped first, so only the newest one is loading.
        if (loader != null) {
            loader.stopLoading();
        }

        loader = new SlidesLoader(event.getTalk());

        switch (event.getLoadType()) {
            case LIVE:
                loader.loadLiveTalkSlides();
                break;
            case RECORDED:
                loader.loadRecordedTalkSlides();
                break;
            // BOTH runs the live load and then the recorded load on the same loader.
            case BOTH:
                loader.loadLiveTalkSlides();
                loader.loadRecordedTalkSlides();
                break;
        }
    }

    @Subscribe
    public void onEvent(PPTStatusCheckEvent event) {
        // Re-sends slide status only, unlike CheckAudioStatusEvent, which re-sends audio status as
        // well.
        if (mPPTPlayer != null) mPPTPlayer.broadcastStatus();
    }

    protected TuanApplication getTuanApplication() {
        // Throws ClassCastException unless the app's Application class is a TuanApplication.
        return (TuanApplication) getApplication();
    }

    @Override
    public void onFieldUpdate(Group updatedTalk, List<UpdateField> updateFields) {
        // The updated group replaces the static talk for any changed field. When the talk went
        // from on-air to ended, an ACTION_END event is posted, which this service's
        // onAudioActionEvent turns into endTalkAudio.
        talk = updatedTalk;

        if (updateFields.contains(UpdateField.ONAIR_TO_ENDED)) {
            EventBus.getDefault().post(new AudioActionEvent(AudioActionEvent.AudioAction.ACTION_END, talk));
        }
    }
}
