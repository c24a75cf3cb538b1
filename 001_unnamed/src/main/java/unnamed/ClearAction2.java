package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction2 extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final BackgroundTask2 owner;

    ClearAction2(BackgroundTask2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The work is not stopped here; the task and its progress panel are only flagged. The
        // action disables itself and nothing here enables it again.
        owner.cancelled = true;
        if (owner.progressPanel != null) {
            owner.progressPanel.cancelled = true;
        }
        setEnabled(false);
    }
}
