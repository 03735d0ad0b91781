/*
 * Immutable event pairing a Thread model with an EventType that tells receivers which kind of
 * change happened to it.
 */
package talrifen.tuan.event;

public class GroupThreadEvent {

    public enum EventType {
        ADDED, CHANGED, REMOVED, MOVED, CANCELD
    }

    public GroupThreadEvent(final talrifen.tuan.model.Thread thread, final EventType eventType) {
        this.thread = thread;
        this.eventType = eventType;
    }

    public final talrifen.tuan.model.Thread thread;
    public final EventType eventType;
}
