/*
 * Event holding one group id, set by the constructor and read through its getter.
 */
package talrifen.tuan.event;

public class FollowingTalksChangeEvent {
    private String groupId;

    public FollowingTalksChangeEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
