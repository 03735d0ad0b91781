package talrifen.tuan.model;

/**
 * A reminder for a followed talk, kept as JSON in LocalConfig.KEY_MY_FOLLOW_GROUP. enabled means
 * the notice was already shown or the talk start has passed. Two reminders match by name and time.
 */
public class FollowGroupNotificaiton {

    private String groupName;
    /**
     * Scheduled start in epoch milliseconds.
     */
    private long groupTime;
    private boolean enabled;

    public FollowGroupNotificaiton(String groupName, long groupTime, boolean enabled) {
        this.groupName = groupName;
        this.groupTime = groupTime;
        this.enabled = enabled;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getGroupTime() {
        return groupTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
