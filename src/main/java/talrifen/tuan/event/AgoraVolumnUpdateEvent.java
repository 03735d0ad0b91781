/*
 * Immutable event carrying one total volume integer, fixed at construction.
 */
package talrifen.tuan.event;

public class AgoraVolumnUpdateEvent {
    public final int totalVolume;

    public AgoraVolumnUpdateEvent(int totalVolume) {
        this.totalVolume = totalVolume;
    }
}
