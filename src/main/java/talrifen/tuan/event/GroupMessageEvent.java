/*
 * Immutable event exposing one Message through a public final field.
 */
package talrifen.tuan.event;

import talrifen.tuan.model.Message;

public class GroupMessageEvent {
    public GroupMessageEvent(final Message message) {
        this.message = message;
    }

    public final Message message;
}
