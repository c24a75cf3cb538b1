/*
 * On any mouse press hides the first menu item and shows the second, because the second's
 * visibility is derived from the first right after it is hidden.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

class VisibilityToggleListener extends MouseAdapter {

    VisibilityToggleListener(final Constants2 instance, JMenuItem i1, JMenuItem i2) {
        this.instance = instance;
        this.first = i1;
        this.second = i2;
    }

    final Constants2 instance;
    private final JMenuItem first;
    private final JMenuItem second;

    @Override
    public void mousePressed(MouseEvent e) {
        final JMenuItem one = this.first;
        final JMenuItem two = this.second;
        one.setVisible(false);
        two.setVisible(!one.isVisible());
    }
}
