/*
 * Shows the given popup menu at the pointer whenever a press or a release is the platform's popup
 * trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupTriggerListener3 extends MouseAdapter {
    private final JPopupMenu popupMenu;

    PopupTriggerListener3(JPopupMenu popupMenu) { this.popupMenu = popupMenu; }

    /**
     * Both press and release are checked because platforms differ in which of the two reports the
     * popup trigger.
     */
    @Override
    public void mousePressed(MouseEvent e) { if (e.isPopupTrigger()) showPopup(e); }

    @Override
    public void mouseReleased(MouseEvent e) { if (e.isPopupTrigger()) showPopup(e); }

    private void showPopup(MouseEvent e) { popupMenu.show(e.getComponent(), e.getX(), e.getY()); }
}
