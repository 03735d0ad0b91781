/*
 * Event for a group update that carries either a Firebase-side FBGroup with an explicitly passed
 * id, or a local Group whose id is read from it. isFBGroup tells the receiver which payload field
 * is filled; the other stays null.
 */
package talrifen.tuan.event;

import talrifen.tuan.model.Group;
import talrifen.tuan.model.firebase.FBGroup;

public class GroupUpdateEvent {

    private String groupId;
    private FBGroup fbGroup;
    private Group groupData;
    private boolean isFBGroup;

    public GroupUpdateEvent(String groupId, FBGroup group){
        this.groupId = groupId;
        this.fbGroup = group;
        isFBGroup = true;
    }

    public  GroupUpdateEvent(Group group){
        groupData = group;
        // Calls getId on the argument, so a null group fails here in the constructor.
        groupId = group.getId();
        isFBGroup = false;
    }
    public boolean isFBGroup(){
        return isFBGroup;
    }

    public FBGroup getFBGroup(){
        return fbGroup;
    }

    public Group getGroupData(){
        return groupData;
    }

    public String getId(){
        return groupId;
    }
}
