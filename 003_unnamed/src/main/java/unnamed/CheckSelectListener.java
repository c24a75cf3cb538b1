/*
 * On each key release in the path chooser, makes sure the custom option is selected and then
 * refreshes the panel.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CheckSelectListener extends KeyAdapter {
    final PathChooserPanel owner;

    CheckSelectListener(PathChooserPanel owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
        if (!this.owner.customButton.isSelected()) {
            this.owner.customButton.setSelected(true);
        }

        this.owner.refresh();
    }
}
