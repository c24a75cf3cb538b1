/*
 * Recomputes the patch options dialog's count each time the component it listens to reports a
 * state change.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PatchOptionsStateListener implements ChangeListener {

    final PatchOptionsDialog dialog;

    PatchOptionsStateListener(PatchOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        this.dialog.updateCount();
    }
}
