/*
 * Message carrying a whiteboard status, the talk it concerns and the current thread id. All three
 * are fixed at construction and exposed only through getters.
 */
package talrifen.tuan.service.ppt;

import talrifen.tuan.model.Group;

public class PPTStatusEvent {

    /**
     * LivePPTPlayer sets ONGOING in startPPT and NONE in stopPPT.
     */
    public enum WhiteboardStatus{
        NONE,ONGOING;
    }

    private PPTStatusEvent.WhiteboardStatus status;
    private Group currentTalk;
    private String currentThreadId;
    public PPTStatusEvent(PPTStatusEvent.WhiteboardStatus status, Group talk, String threadId){
        this.status=status;
        currentTalk=talk;
        this.currentThreadId=threadId;
    }

    public PPTStatusEvent.WhiteboardStatus getStatus() {
        return status;
    }

    public Group getCurrentTalk() {
        return currentTalk;
    }

    public String getCurrentThreadId() {
        return currentThreadId;
    }
}
