/*
 * On each key release, unless the dialog is suppressing changes, marks it modified, sets
 * libraryDirChanged and reruns refreshValidation.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReleaseFlagHListener extends KeyAdapter {
    final PreferencesDialog owner;

    ReleaseFlagHListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
        if (!this.owner.suppressChanges) {
            this.owner.modified = true;
            this.owner.libraryDirChanged = true;
            this.owner.refreshValidation();
        }

    }
}
