/*
 * Marker event with no fields; only its type matters.
 */
package talrifen.tuan.event.audio;

public class CheckAudioStatusEvent {
    public CheckAudioStatusEvent() {
    }
}
