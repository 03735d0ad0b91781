/*
 * Immutable pair of flags, isToWXMoment and whether the share succeeded. The only constructor
 * always overwrites both false initializers.
 */
package talrifen.tuan.event;

public class WXShareDialogEvent {

    private boolean isToWXMoment = false;
    private boolean isSuccessful = false;

    public WXShareDialogEvent(boolean isToWXMoment, boolean isShareSuccessful) {
        this.isToWXMoment = isToWXMoment;
        this.isSuccessful = isShareSuccessful;
    }

    public boolean isToWXMoment() {
        return isToWXMoment;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
