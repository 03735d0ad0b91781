/*
 * Event pairing a group id with a Group in public final fields; the id is passed separately, not
 * read from the group.
 */
package talrifen.tuan.event;

import talrifen.tuan.model.Group;

public class UserGroupEvent {

    public final String groupId;
    public final Group group;

    public UserGroupEvent(String groupId, Group group) {
        this.groupId = groupId;
        this.group = group;
    }
}
