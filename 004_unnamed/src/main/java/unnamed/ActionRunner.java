package unnamed;

import javax.swing.Action;

/**
 * Runs the target action when the run method is invoked.
 */
class ActionRunner implements Runnable {

    private final Action action;

    ActionRunner(Action action) {
        this.action = action;
    }

    public void run() {
        action.actionPerformed(new CommandEvent(this, this, CommandEvent.ACTION_PERFORMED, null));
    }
}
