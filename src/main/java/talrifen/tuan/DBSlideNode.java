package talrifen.tuan;

/**
 * Row of the DBSLIDE_NODE table: the thread shown from slideTs on in a recorded talk.
 */
public class DBSlideNode {

    private String threadId;
    private String groupId;
    private Long slideTs;

    public DBSlideNode() {
    }

    /**
     * Parameter order must match column ordinals 0 to 2 (DBSlideNodeDao.readEntity).
     */
    public DBSlideNode(String threadId, String groupId, Long slideTs) {
        this.threadId = threadId;
        this.groupId = groupId;
        this.slideTs = slideTs;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Long getSlideTs() {
        return slideTs;
    }

    public void setSlideTs(Long slideTs) {
        this.slideTs = slideTs;
    }

}
