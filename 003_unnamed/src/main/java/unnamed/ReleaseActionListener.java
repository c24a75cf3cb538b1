/*
 * After every key release in the path selector, whatever the key, tells it the path changed
 * through firePathChanged.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReleaseActionListener extends KeyAdapter {
    final PathSelectorPanel owner;

    ReleaseActionListener(PathSelectorPanel owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
        this.owner.firePathChanged();
    }
}
