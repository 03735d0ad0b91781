/*
 * Immutable event carrying one Thread model, fixed at construction and exposed only through its
 * getter.
 */
package talrifen.tuan.event;

public class GroupSlideEvent {

    private final talrifen.tuan.model.Thread thread;

    public GroupSlideEvent(talrifen.tuan.model.Thread thread) {
        this.thread = thread;
    }

    public talrifen.tuan.model.Thread getThread() {
        return thread;
    }
}
