/*
 * Event object holding one FollowGroupNotificaiton set at construction. The setter can replace it
 * later, so readers see whichever value was stored last.
 */
package talrifen.tuan.event;

import talrifen.tuan.model.FollowGroupNotificaiton;

public class AddMyFollowGroupEvent {
    private FollowGroupNotificaiton followGroup;

    public AddMyFollowGroupEvent(talrifen.tuan.model.FollowGroupNotificaiton followGroup) {
        this.followGroup = followGroup;
    }

    public FollowGroupNotificaiton getFollowGroup() {
        return followGroup;
    }

    public void setFollowGroup(FollowGroupNotificaiton followGroup) {
        this.followGroup = followGroup;
    }
}
