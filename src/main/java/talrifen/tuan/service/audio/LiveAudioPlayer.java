package talrifen.tuan.service.audio;

import io.agora.rtc.RtcEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.model.Group;
import talrifen.tuan.service.TalkPlayService;

/**
 * Plays a live talk by joining the voice channel named after the talk's id. Only the host speaks;
 * listeners join with their microphone muted. A live talk cannot seek, and its duration is the
 * time since the talk started.
 */
public class LiveAudioPlayer implements IAudioPlayer {
    private static final Logger LOGGER = LoggerFactory.getLogger(LiveAudioPlayer.class);

    private RtcEngine agoraEngine;
    private TalkPlayService.AudioPrepareListener prepareListener;
    private TalkPlayService.AudioLoadingListener loadingListener;
    private TalkPlayService.AudioFinishListener finishListener;

    private Group talk;
    private boolean isJoined = false;

    public LiveAudioPlayer(RtcEngine agoraEngine, TalkPlayService.AudioPrepareListener prepareListener,
                           TalkPlayService.AudioLoadingListener loadingListener,
                           TalkPlayService.AudioFinishListener finishListener) {
        this.agoraEngine = agoraEngine;
        this.prepareListener = prepareListener;
        this.loadingListener = loadingListener;
        this.finishListener = finishListener;
    }

    /**
     * A channel needs no preparation, so the talk is ready at once. A channel that an earlier
     * player of the service left joined is left first, so that this player can join.
     */
    @Override
    public void initTalkAudio(Group talk) {
        this.talk = talk;
        agoraEngine.leaveChannel();
        prepareListener.onPrepared();
    }

    /**
     * Joins the talk's channel. The talk stays loading when the engine refuses the join.
     */
    @Override
    public void playTalkAudio(Group talk) {
        this.talk = talk;
        if (isJoined) {
            return;
        }
        loadingListener.onLoadingStart();
        agoraEngine.muteLocalAudioStream(!talk.amIHost());
        int result = agoraEngine.joinChannel(null, talk.getId(), null, 0);
        LOGGER.debug("joinChannel " + talk.getId() + " result " + result);
        if (result == 0) {
            isJoined = true;
            loadingListener.onLoadingFinish();
        }
    }

    @Override
    public void pauseTalkAudio(Group talk) {
        leave();
    }

    @Override
    public void endTalkAudio(Group talk) {
        leave();
        finishListener.onFinish();
    }

    @Override
    public void cancelTalkAudio(Group talk) {
        leave();
    }

    private void leave() {
        if (isJoined) {
            agoraEngine.leaveChannel();
            isJoined = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return isJoined;
    }

    /**
     * A live talk is always at its newest point.
     */
    @Override
    public float getProgress() {
        return 1f;
    }

    /**
     * Time since the talk started, 0 while the start lies in the future.
     */
    @Override
    public long getDuration() {
        if (talk == null) {
            return 0;
        }
        return Math.max(0, System.currentTimeMillis() - talk.getAvaliableStartDate().getTime());
    }

    @Override
    public void seekToProgress(float progress) {
    }

    @Override
    public void seekToTime(int time) {
    }

    /**
     * Follows the headset: the engine prefers it while plugged, and plays at the given volume.
     */
    public void updateLiveEngineStatus(boolean headset, int volume) {
        agoraEngine.setPreferHeadset(headset);
        agoraEngine.setSpeakerphoneVolume(volume);
    }
}
