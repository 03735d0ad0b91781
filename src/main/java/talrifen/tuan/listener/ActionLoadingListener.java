/*
 * Callback pair marking the start and end of a loading action, with a message.
 */
package talrifen.tuan.listener;

public interface ActionLoadingListener {
    void onLoadingStart(String message);
    void onLoadingEnd();
}
