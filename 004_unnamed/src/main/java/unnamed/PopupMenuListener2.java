/*
 * Shows one fixed popup menu at the pointer position, relative to the clicked component, whenever
 * a mouse press or release is the platform's popup trigger.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupMenuListener2 extends MouseAdapter {
    PopupMenuListener2(final JPopupMenu menu) { this.menu = menu; }
    private final JPopupMenu menu;

    @Override
    public void mousePressed(MouseEvent e) {
        // The trigger is checked on both press and release because platforms differ in which of
        // the two reports it.
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    private void showPopup(MouseEvent e) {
        final JPopupMenu popupMenu = this.menu;
        final Component com = e.getComponent();
        final int x = e.getX();
        final int y = e.getY();
        popupMenu.show(com, x, y);
    }
}
