/*
 * Describes one AudioAction on a Group. The seek constructor always sets ACTION_SEEK_TO and fills
 * exactly one of the two seek fields. The other constructor leaves both seek values at zero and
 * isSeekingProgress at true.
 */
package talrifen.tuan.event.audio;

public class AudioActionEvent {

    public enum AudioAction {
        ACTION_PLAY, ACTION_PAUSE, ACTION_CANCEL, ACTION_SEEK_TO, ACTION_LOADING, ACTION_WAITING, ACTION_END
    }

    public AudioAction getAction() {
        return action;
    }

    private AudioAction action;
    private talrifen.tuan.model.Group talk;
    private float seekToProgress = 0f;
    private int seekToTime = 0;
    private boolean isSeekingProgress = true;

    /**
     * Seek event; seekTo is used as a progress if isSeekingProgress is set, otherwise as a time.
     */
    public AudioActionEvent(float seekTo, boolean isSeekingProgress, talrifen.tuan.model.Group talk) {
        this.isSeekingProgress = isSeekingProgress;
        this.action = AudioAction.ACTION_SEEK_TO;
        this.talk = talk;
        // Only the chosen field is written, and the other stays 0. For example, seekTo 12.7f with
        // isSeekingProgress false gives seekToTime 12, because the int cast truncates, and leaves
        // seekToProgress at 0f.
        if (isSeekingProgress)
            this.seekToProgress = seekTo;
        else
            this.seekToTime = (int) seekTo;
    }

    /**
     * Any action may be passed, including ACTION_SEEK_TO, but no seek value is set, so
     * getSeekToProgress and getSeekToTime return 0.
     */
    public AudioActionEvent(AudioAction action, talrifen.tuan.model.Group talk) {
        this.action = action;
        this.talk = talk;
    }

    public float getSeekToProgress() {
        return seekToProgress;
    }


    public boolean isSeekingProgress() {
        return isSeekingProgress;
    }

    public int getSeekToTime() {
        return seekToTime;
    }

    public talrifen.tuan.model.Group getTalk() {
        return talk;
    }
}
