/*
 * Immutable event carrying two string ids, a talk id and a current thread id, both set once in the
 * constructor.
 */
package talrifen.tuan.event;

public class RecordedSlidesEvent {

    private final String talkId;
    private final String currentThreadId;

    public RecordedSlidesEvent(String talkId, String currentThreadId) {

        this.talkId = talkId;
        this.currentThreadId = currentThreadId;
    }

    public String getTalkId() {
        return talkId;
    }

    public String getCurrentThreadId() {
        return currentThreadId;
    }
}
