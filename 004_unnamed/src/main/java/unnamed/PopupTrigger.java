package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

// Shows the menu where the platform's popup gesture happens (press on some systems, release on others).
class PopupTrigger extends MouseAdapter {
    private final JPopupMenu menu;

    PopupTrigger(final JPopupMenu menu) {
        this.menu = menu;
    }

    /**
     * Both press and release are checked because isPopupTrigger is true on only one of them, and
     * which one depends on the platform.
     */
    @Override
    public void mousePressed(final MouseEvent e) {
        show(e);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        show(e);
    }

    private void show(final MouseEvent e) {
        // Ordinary clicks are ignored; the menu opens at the pointer, in the clicked component's
        // coordinates.
        if (e.isPopupTrigger()) {
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
