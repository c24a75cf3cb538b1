package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SubmissionCloseListener extends WindowAdapter {
    final SubmissionDialog owner;

    SubmissionCloseListener(SubmissionDialog owner) { this.owner = owner; }

    /**
     * Closing the window from its frame counts as cancelling.
     */
    @Override
    public void windowClosing(WindowEvent e) { owner.cancel(); }
}
