/*
 * Immutable event carrying one Group, named talk, which is fixed at construction and read back
 * through its getter.
 */
package talrifen.tuan.event;

public class CheckReviewEvent {


    private final talrifen.tuan.model.Group talk;

    public CheckReviewEvent(talrifen.tuan.model.Group talk) {
        this.talk = talk;
    }

    public talrifen.tuan.model.Group getTalk() {
        return talk;
    }
}
