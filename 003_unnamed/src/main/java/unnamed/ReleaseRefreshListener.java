/*
 * On each key release, unless suppressChanges is set, flags the preferences dialog as modified and
 * reruns refreshValidation without setting any directory flag.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReleaseRefreshListener extends KeyAdapter {
    final PreferencesDialog owner;

    ReleaseRefreshListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
        if (!this.owner.suppressChanges) {
            this.owner.modified = true;
            this.owner.refreshValidation();
        }

    }
}
