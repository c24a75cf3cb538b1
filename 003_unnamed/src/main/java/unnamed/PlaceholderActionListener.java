/*
 * Does nothing when fired; TableMouseListener3 adds one of these to the name filter combo on each
 * column 2 press.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlaceholderActionListener implements ActionListener {
    final TableMouseListener3 parent;

    PlaceholderActionListener(final TableMouseListener3 tableMouseListener3) {
        this.parent = tableMouseListener3;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
    }
}
