package talrifen.tuan.service.audio;

import talrifen.tuan.model.Group;

/**
 * Plays the audio of one talk for TalkPlayService: live through the voice engine, recorded from
 * the talk's audio source.
 */
public interface IAudioPlayer {

    void initTalkAudio(Group talk);

    void playTalkAudio(Group talk);

    void pauseTalkAudio(Group talk);

    void endTalkAudio(Group talk);

    void cancelTalkAudio(Group talk);

    boolean isPlaying();

    /**
     * Position as a fraction of the duration, 0..1.
     */
    float getProgress();

    /**
     * Duration in ms.
     */
    long getDuration();

    void seekToProgress(float progress);

    /**
     * Position in ms.
     */
    void seekToTime(int time);
}
