/*
 * Plays a recorded talk through one MediaPlayer at a time. initTalkAudio releases any earlier
 * player, registers for speed events and starts asynchronous preparation of the new source. A play
 * that arrives before preparation only sets playWhenPrepared, and the prepared callback starts
 * playback then. Buffering info goes to the loading listener and completion goes to the finish
 * listener. End and cancel both release the player and unregister from EventBus, so initTalkAudio
 * must run again before the talk can play again.
 */
package talrifen.tuan.service.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.net.Uri;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.model.Group;
import talrifen.tuan.service.TalkPlayService;
import talrifen.tuan.service.event.RecordedAudioEvent;

/**
 * Plays a recorded talk from its audio source with a MediaPlayer. Positions are in ms. The player
 * listens for RecordedAudioEvent to change the playback speed, from initTalkAudio until the talk
 * is ended or cancelled.
 */
public class RecordedAudioPlayer implements IAudioPlayer {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecordedAudioPlayer.class);

    private Context context;
    private TalkPlayService.AudioPrepareListener prepareListener;
    private TalkPlayService.AudioLoadingListener loadingListener;
    private TalkPlayService.AudioFinishListener finishListener;

    private Group talk;
    private MediaPlayer mediaPlayer;
    /**
     * Set by the prepared callback and cleared by an error or by release; the calls into the
     * player that need a prepared player check it first.
     */
    private boolean isPrepared = false;
    /**
     * A play asked for before the player is prepared starts it once prepared.
     */
    private boolean playWhenPrepared = false;
    /**
     * The last speed from a RecordedAudioEvent. release does not reset it, so a new talk starts at
     * the last chosen speed.
     */
    private float speed = 1.0f;

    public RecordedAudioPlayer(Context context, TalkPlayService.AudioPrepareListener prepareListener,
                               TalkPlayService.AudioLoadingListener loadingListener,
                               TalkPlayService.AudioFinishListener finishListener) {
        this.context = context;
        this.prepareListener = prepareListener;
        this.loadingListener = loadingListener;
        this.finishListener = finishListener;
    }

    /**
     * Starts preparing the talk's audio source. A talk without one is never prepared.
     */
    @Override
    public void initTalkAudio(Group talk) {
        // Drops any earlier player and any pending play first. Because release also unregisters,
        // registration has to come after it.
        release();
        this.talk = talk;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With no source, mediaPlayer stays null and isPrepared stays false. A play then only sets
        // playWhenPrepared, and getDuration falls back to the talk's stored length.
        if (TextUtils.isEmpty(talk.getAudioSrc())) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                // The service plays a talk that is still loading; a play asked for earlier starts
                // here.
                prepareListener.onPrepared();
                if (playWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishListener.onFinish();
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start and end map onto the loading listener, so the service can show a
                // stall during playback.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    loadingListener.onLoadingStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    loadingListener.onLoadingFinish();
                }
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LOGGER.error("MediaPlayer error " + what + " " + extra + " for " + RecordedAudioPlayer.this.talk.getId());
                // From here isPlaying, seeks and progress treat the player as unprepared.
                isPrepared = false;
                // Returning false makes the player call the completion listener, which ends the
                // talk.
                return false;
            }
        });
        // A source that cannot be set only logs an error; the talk then never becomes prepared,
        // and a pending play never starts.
        try {
            mediaPlayer.setDataSource(context, Uri.parse(talk.getAudioSrc()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LOGGER.error("Cannot open " + talk.getAudioSrc() + ": " + e);
        }
    }

    @Override
    public void playTalkAudio(Group talk) {
        if (isPrepared) {
            start();
        } else {
            playWhenPrepared = true;
        }
    }

    private void start() {
        playWhenPrepared = false;
        mediaPlayer.start();
        // Speed is applied after start because applySpeed acts only while the player is playing.
        applySpeed();
    }

    @Override
    public void pauseTalkAudio(Group talk) {
        // Clearing the flag also cancels a play that is still waiting for preparation.
        playWhenPrepared = false;
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void endTalkAudio(Group talk) {
        release();
    }

    @Override
    public void cancelTalkAudio(Group talk) {
        release();
    }

    private void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mediaPlayer != null) {
            // stop is called only on a playing player; release then frees it in any state.
            if (isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPrepared = false;
        playWhenPrepared = false;
    }

    @Override
    public boolean isPlaying() {
        // mediaPlayer is null before init, after release and for a talk with no source.
        return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
    }

    @Override
    public float getProgress() {
        long duration = getDuration();
        if (!isPrepared || duration <= 0) {
            return 0f;
        }
        // Position over duration, capped at 1. For example, 30000 ms into a 120000 ms talk gives
        // 0.25.
        return Math.min(1f, (float) mediaPlayer.getCurrentPosition() / duration);
    }

    /**
     * The player's duration once known, else the talk's stored length.
     */
    @Override
    public long getDuration() {
        // A non-positive value from the player, which it gives when the length is not known, falls
        // back to talk.getLength().
        if (isPrepared && mediaPlayer.getDuration() > 0) {
            return mediaPlayer.getDuration();
        }
        return talk == null ? 0 : talk.getLength();
    }

    @Override
    public void seekToProgress(float progress) {
        // progress is a fraction of getDuration: 0.5 of 120000 ms seeks to 60000 ms. Before
        // preparation, seekToTime ignores it.
        seekToTime((int) (progress * getDuration()));
    }

    @Override
    public void seekToTime(int time) {
        if (isPrepared) {
            mediaPlayer.seekTo(time);
        }
    }

    @Subscribe
    public void onEvent(RecordedAudioEvent event) {
        // The speed is stored even while paused or unprepared, and is applied then or at the next
        // start.
        speed = event.getSpeed();
        applySpeed();
    }

    /**
     * Speed needs API 23. It is set only while playing, because setting it starts a paused
     * player.
     */
    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isPlaying()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
