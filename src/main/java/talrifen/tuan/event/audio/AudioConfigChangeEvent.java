/*
 * Immutable event carrying one headset flag, set only in the constructor.
 */
package talrifen.tuan.event.audio;

public class AudioConfigChangeEvent {

    private boolean isHeadSet;

    public AudioConfigChangeEvent(boolean isHeadSet) {
        this.isHeadSet = isHeadSet;
    }

    public boolean isHeadSet() {
        return isHeadSet;
    }
}
