/*
 * Empty marker event with only the implicit constructor; its class is the signal.
 */
package talrifen.tuan.event;

public class LogoutEvent {
}
