/*
 * Each time the IconFileChooser it holds is shown, restores that chooser's cursor to the default
 * one, so any cursor set while it was hidden is replaced.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DefaultCursorOnShowListener extends ComponentAdapter {
    DefaultCursorOnShowListener(final IconFileChooser instance) { this.instance = instance; }
    final IconFileChooser instance;

    @Override
    public void componentShown(ComponentEvent e) {
        final IconFileChooser fd = instance;
        fd.setCursor(Cursor.getDefaultCursor());
    }
}
