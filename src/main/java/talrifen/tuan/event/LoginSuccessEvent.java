/*
 * Marker event with no fields, so only its type carries meaning.
 */
package talrifen.tuan.event;

public class LoginSuccessEvent {
    public LoginSuccessEvent() {
    }
}
