/*
 * On each key release, unless the dialog is suppressing changes, marks it modified, sets
 * cacheDirChanged and reruns refreshValidation.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReleaseFlagFListener extends KeyAdapter {
    final PreferencesDialog owner;

    ReleaseFlagFListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
        if (!this.owner.suppressChanges) {
            this.owner.modified = true;
            this.owner.cacheDirChanged = true;
            this.owner.refreshValidation();
        }

    }
}
