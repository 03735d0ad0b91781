/*
 * Immutable event carrying one integer size, fixed at construction.
 */
package talrifen.tuan.event;

public class NewQuestionEvent {

    public NewQuestionEvent(int size) {
        this.size = size;
    }

    private final int size;

    public int getSize() {
        return size;
    }
}
