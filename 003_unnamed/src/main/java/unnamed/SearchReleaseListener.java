/*
 * Calls the project dialog's refreshState after every key release, whichever key it was.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchReleaseListener extends KeyAdapter {
    final ProjectDialog owner;

    SearchReleaseListener(ProjectDialog owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
        this.owner.refreshState();
    }
}
