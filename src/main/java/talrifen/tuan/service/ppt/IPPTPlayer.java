/*
 * Lifecycle contract for a per-talk slide player that can also broadcast its status.
 */
package talrifen.tuan.service.ppt;

import talrifen.tuan.model.Group;

public interface IPPTPlayer {

    void startPPT(Group group);

    void pausePPT(Group group);

    void resumePPT(Group group);

    void stopPPT(Group group);

    void broadcastStatus();

}
