/*
 * Carries a Group and a LoadType, both set only in a constructor and read through getters, with no
 * setters.
 */
package talrifen.tuan.event;

public class LoadTalkPPTEvent {

    public enum LoadType {
        LIVE, RECORDED, BOTH
    }

    private talrifen.tuan.model.Group talk;
    private LoadType loadType;

    /**
     * When no type is given, the load type defaults to BOTH.
     */
    public LoadTalkPPTEvent(final talrifen.tuan.model.Group talk) {
        this.talk = talk;
        this.loadType = LoadType.BOTH;
    }

    public LoadTalkPPTEvent(final talrifen.tuan.model.Group talk, final LoadType type) {
        this.talk = talk;
        this.loadType = type;
    }

    public talrifen.tuan.model.Group getTalk() {
        return talk;
    }

    public LoadType getLoadType() {
        return loadType;
    }
}
