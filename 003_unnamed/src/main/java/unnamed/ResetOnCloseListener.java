package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Once the window has been closed (on windowClosed, not windowClosing), this listener calls
 * setActive(false) on each static ResetTarget target that is non-null. Either target may be
 * absent.
 */
class ResetOnCloseListener extends WindowAdapter {
    final ResetTarget owner;

    ResetOnCloseListener(ResetTarget owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosed(WindowEvent event) {
        if (ResetTarget.primaryTarget != null) {
            ResetTarget.primaryTarget.setActive(false);
        }

        if (ResetTarget.secondaryTarget != null) {
            ResetTarget.secondaryTarget.setActive(false);
        }

    }
}
