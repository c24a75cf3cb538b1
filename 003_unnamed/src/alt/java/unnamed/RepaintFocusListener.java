/*
 * Repaints the owning slider whenever it gains or loses keyboard focus, so its drawing can follow
 * the focus change.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RepaintFocusListener extends FocusAdapter {
    final ValueSlider owner;

    RepaintFocusListener(ValueSlider owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        this.owner.repaint();
    }

    public void focusLost(FocusEvent e) {
        this.owner.repaint();
    }
}
