/*
 * Operations for a whiteboard that attaches to a group with a listener and toggles manual mode.
 */
package talrifen.tuan.ui.view;

import talrifen.tuan.model.Group;

public interface IWhiteboard {
    void attach(Group group, WhiteBoardView.OptionListener listener);
    void detach();
    void enterManualMode();
    void leaveManualMode();
    boolean isManualMode();
}
