/*
 * Wraps an Action as a Runnable; each run fires it once.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class ActionRunnable implements Runnable {
    private final Action action;

    ActionRunnable(Action action) {
        this.action = action;
    }

    @Override
    public void run() {
        // This runnable is the event source, with no command text.
        action.actionPerformed(new OwnedActionEvent(this, this,
                ActionEvent.ACTION_PERFORMED, null));
    }

}
