/*
 * An ActionEvent that also carries, in owner, the ActionRunnable it belongs to.
 */
package unnamed;

import java.awt.event.ActionEvent;

class OwnedActionEvent extends ActionEvent {
    final ActionRunnable owner;

    OwnedActionEvent(ActionRunnable actionRunnable_, Object source, int id, String command) {
        super(source, id, command);
        this.owner = actionRunnable_;
    }

}
