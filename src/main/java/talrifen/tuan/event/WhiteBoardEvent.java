/*
 * Carries a talk id and a current thread id plus two flags. isHostAction is fixed at construction;
 * isFromFBWhiteboard is the only mutable field.
 */
package talrifen.tuan.event;

public class WhiteBoardEvent {

    private final String currentThreadId;
    private final String talkId;
    private final boolean isHostAction;
    /**
     * Neither constructor sets this, so it stays false until setFromFBWhiteboard is called.
     */
    private boolean isFromFBWhiteboard;

    /**
     * The first argument is the talk id and the second the thread id; isHostAction is always false
     * here.
     */
    public WhiteBoardEvent(String id, String threadId) {
        this.currentThreadId = threadId;
        this.talkId = id;
        this.isHostAction = false;
    }

    public WhiteBoardEvent(String id, String threadId, boolean isHostAction) {
        this.isHostAction = isHostAction;
        this.currentThreadId = threadId;
        this.talkId = id;
    }

    public String getCurrentThreadId() {
        return currentThreadId;
    }

    public String getTalkId() {
        return talkId;
    }

    public boolean isHostAction() {
        return isHostAction;
    }


    public boolean isFromFBWhiteboard() {
        return isFromFBWhiteboard;
    }

    public void setFromFBWhiteboard(boolean fromFBWhiteboard) {
        isFromFBWhiteboard = fromFBWhiteboard;
    }
}
