/*
 * On each key release, unless the dialog is suppressing changes, marks it modified, sets
 * tempDirChanged and reruns refreshValidation.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReleaseFlagGListener extends KeyAdapter {
    final PreferencesDialog owner;

    ReleaseFlagGListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
        if (!this.owner.suppressChanges) {
            this.owner.modified = true;
            this.owner.tempDirChanged = true;
            this.owner.refreshValidation();
        }

    }
}
