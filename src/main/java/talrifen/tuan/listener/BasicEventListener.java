/*
 * Callback for an action that either completes with no result or fails.
 */
package talrifen.tuan.listener;

public interface BasicEventListener {
    void onCompleted();
    void onError(Exception ex);
}
