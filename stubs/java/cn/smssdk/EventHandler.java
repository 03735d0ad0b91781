// Stand-in for the SMS verification SDK (cn.smssdk): the callback the SDK answers through, not the
// real library.
package cn.smssdk;

/**
 * Override afterEvent. It is called on the SDK's background thread with an SMSSDK.EVENT_* code,
 * SMSSDK.RESULT_COMPLETE or an error result, and the event's data (a Throwable on error).
 */
public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
