/*
 * Android service that tracks one audio session at a time in playMode: either a recorded
 * MediaPlayer track or a live channel on the application's Agora engine. It exposes itself through
 * a static instance set in onCreate and cleared in onDestroy, so getInstance returns null outside
 * that span. setAudioPlayer and setLivePlayer switch the mode and update an attached
 * MainActivity's minibar title. The unload and stop methods release the player or leave the
 * channel and return to NONE. A minibar click opens TalkActivity for the group now playing.
 */
package talrifen.tuan.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.AudioSlidesInfo;
import talrifen.tuan.model.Group;
import talrifen.tuan.ui.activity.MainActivity;
import talrifen.tuan.ui.activity.TalkActivity;

public class AudioPlayService extends Service {

    private static AudioPlayService instance;

    public static AudioPlayService getInstance() {
        return instance;
    }

    private MediaPlayer audioPlayer;
    private AudioSlidesInfo audioSlidesInfo;
    private String onAirGroupId;
    private MainActivity mainActivity;

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public enum PlayMode {
        NONE, LIVE, RECORDED
    };

    private PlayMode playMode;

    public PlayMode getPlayMode() {
        return playMode;
    }


    /**
     * Acts only in LIVE mode; the null check lets it run when no engine exists.
     */
    public void unloadLiveAudio() {
        if (playMode == PlayMode.LIVE) {

            if (TuanApplication.getAppContext().getAgoraRtcEngine() != null) {
                TuanApplication.getAppContext().getAgoraRtcEngine().leaveChannel();
            }
            playMode = PlayMode.NONE;
        }
    }

    /**
     * Acts only in RECORDED mode. Stop is skipped when not playing, then the player is released
     * and dropped, since a released MediaPlayer cannot be used again.
     */
    public void unloadAudio() {

        if (playMode == PlayMode.RECORDED) {
            if (audioPlayer != null) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                audioPlayer.release();
                audioPlayer = null;
            }
            audioSlidesInfo = null;
            playMode = PlayMode.NONE;
        }

    }


    /**
     * Attaches to whichever player is loaded now, so it must follow setAudioPlayer. On completion
     * it hides the minibar and unloads the track.
     */
    public void setSelfCompleteListener() {
        if (audioPlayer != null) {
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mainActivity != null) {
                        mainActivity.hideMinibar();
                    }

                    unloadAudio();
                }
            });
        }

    }

    public AudioSlidesInfo getAudioSlidesInfo() {
        return audioSlidesInfo;
    }

    public boolean setAudioPlayer(MediaPlayer audioPlayer, AudioSlidesInfo audioSlidesInfo) {
        // Returns false and changes nothing when a player for the same group id is already loaded,
        // so the new MediaPlayer is not adopted. Otherwise the old track is released first.
        if (this.audioPlayer != null && this.audioSlidesInfo != null && this.audioSlidesInfo.getId().equals(audioSlidesInfo.getId())) {
            return false;
        }
        unloadAudio();
        this.audioSlidesInfo = audioSlidesInfo;
        this.audioPlayer = audioPlayer;
        if (mainActivity != null) {
            mainActivity.setMinibarTitle(audioSlidesInfo.getGroupName());
        }
        playMode = PlayMode.RECORDED;
        return true;
    }

    public boolean isSameAudio(String newGroupId) {

        return audioSlidesInfo != null && audioSlidesInfo.getId().equals(newGroupId);
    }

    public void seekAudio(int ts) {
        if (audioPlayer!= null) {
            audioPlayer.seekTo(ts);
        }
    }

    public MediaPlayer getAudioPlayer() {
        return audioPlayer;
    }

    /**
     * Live mode reports playing from playMode alone, since no player is consulted.
     */
    public boolean isAudioPlaying() {
        if (playMode == PlayMode.RECORDED && audioPlayer != null) {
            return audioPlayer.isPlaying();
        } else return playMode == PlayMode.LIVE;
    }

    public void playAudio() {
        if (audioPlayer != null ) {
            audioPlayer.start();
        }
    }
    public void pauseAudio() {
        if (audioPlayer != null ) {
            audioPlayer.pause();
        }
    }

    /**
     * Ends whichever mode is active and always leaves playMode NONE.
     */
    public void stopAudio() {
        if (playMode == PlayMode.RECORDED) {
            this.unloadAudio();
        } else if (playMode == PlayMode.LIVE) {
            TuanApplication.getAppContext().getAgoraRtcEngine().leaveChannel();
        }
        playMode = PlayMode.NONE;

    }

    /**
     * Looks up the group by the recorded track's id, or by onAirGroupId when live.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context.
     */
    public void onMinibarClick() {
        if (playMode == PlayMode.RECORDED || playMode == PlayMode.LIVE) {
            Group group;
            if (playMode == PlayMode.RECORDED) {
                group = TuanApplication.getAppContext().dbHelper.getGroup(this.audioSlidesInfo.getId());
            } else { // live
                group = TuanApplication.getAppContext().dbHelper.getGroup(onAirGroupId);
            }
            Intent i = new Intent(AudioPlayService.this, TalkActivity.class);
            i.putExtra("group", group);
            i.putExtra("isPlaying", true);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();
        instance = this;
        playMode = PlayMode.NONE;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        this.unloadAudio();
        this.unloadLiveAudio();
        instance = null;
    }

    @Override
    public IBinder onBind(Intent intent){
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Only switches mode, stores the live group id and sets the title; any loaded MediaPlayer is
     * left as it is.
     */
    public void setLivePlayer(String audioTitle, String groupId){
        playMode = PlayMode.LIVE;
        onAirGroupId = groupId;
        if (mainActivity != null) {
            mainActivity.setMinibarTitle(audioTitle);
        }

    }

    public String getOnAirGroupId() {
        return onAirGroupId;
    }

}
