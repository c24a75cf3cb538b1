/*
 * After each key release, asks the owner to update its OK button to match the typed input.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SettingsKeyListener extends KeyAdapter {
	final Refreshable owner;

    SettingsKeyListener(Refreshable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        this.owner.updateOkButton();
    }
}
