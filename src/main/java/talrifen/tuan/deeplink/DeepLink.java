package talrifen.tuan.deeplink;

/**
 * The target of a Branch referral link: the talk to open.
 */
public class DeepLink {

    private String groupId;

    public DeepLink() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
