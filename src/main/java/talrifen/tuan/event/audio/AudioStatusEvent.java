/*
 * Reports an AudioStatus for a Group, with an optional percent and duration. Three constructors
 * set different subsets of these, and any value not passed keeps its -1 initializer.
 */
package talrifen.tuan.event.audio;

public class AudioStatusEvent {

    public enum AudioStatus {
        NONE, LOADING, PLAYING, PAUSED
    }

    public AudioStatus getStatus() {
        return status;
    }

    public talrifen.tuan.model.Group getTalk() {
        return talk;
    }

    private AudioStatus status;
    private talrifen.tuan.model.Group talk;

    public float getPercent() {
        return percent;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * -1 marks a value that was not supplied. The two-argument constructor leaves both at -1; the
     * duration-only constructor leaves percent at -1.
     */
    private float percent = -1f;
    private long duration = -1l;

    public AudioStatusEvent(talrifen.tuan.model.Group talk, AudioStatus status) {
        this.status = status;
        this.talk = talk;
    }

    public AudioStatusEvent(talrifen.tuan.model.Group talk, AudioStatus status, float percent, long duration) {
        this.status = status;
        this.percent = percent;
        this.duration = duration;
        this.talk = talk;
    }

    /**
     * Unlike the four-argument form, this one sets no percent, so getPercent returns -1.
     */
    public AudioStatusEvent(talrifen.tuan.model.Group talk, AudioStatus status, long duration) {
        this.status = status;
        this.talk = talk;
        this.duration = duration;
    }
}
