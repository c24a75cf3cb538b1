/*
 * Shows the popup menu at the pointer position within the clicked component.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupTriggerListener2 extends MouseAdapter {
    private final JPopupMenu menu;

    PopupTriggerListener2(JPopupMenu menu) {
        this.menu = menu;
    }

    /**
     * Press and release are both checked because platforms differ on which of the two reports
     * isPopupTrigger.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            this.showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            this.showPopup(e);
        }
    }

    private void showPopup(MouseEvent e) {
        this.menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
