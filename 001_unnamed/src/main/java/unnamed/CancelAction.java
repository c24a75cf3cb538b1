package unnamed;

import java.awt.event.ActionEvent;
import java.util.concurrent.Future;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Object owner;

    CancelAction(Object owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Owner kinds are tried in this order. An owner of another kind is ignored, yet the action
        // is still disabled.
        if (owner instanceof ReportingWorker) {
            ((ReportingWorker) owner).requestCancel();
        } else if (owner instanceof Future) {
            ((Future<?>) owner).cancel(true);
        } else if (owner instanceof BackgroundTask2) {
            ((BackgroundTask2) owner).cancelled = true;
        } else if (owner instanceof ProgressPanel) {
            ((ProgressPanel) owner).cancelled = true;
        }
        // Disabled after one use, so a second click sends nothing.
        setEnabled(false);
    }
}
