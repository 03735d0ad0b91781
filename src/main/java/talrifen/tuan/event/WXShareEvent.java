/*
 * Immutable event holding one success flag; the constructor argument always replaces the false
 * default.
 */
package talrifen.tuan.event;

public class WXShareEvent {

    private boolean shareSuccessful = false;

    public WXShareEvent(boolean shareSuccessful) {
        this.shareSuccessful = shareSuccessful;
    }

    public boolean isShareSuccessful() {
        return shareSuccessful;
    }
}
