/*
 * Whenever the FileChooserDialog2 it holds becomes visible, sets that dialog's cursor back to the
 * platform default, replacing whatever cursor it had.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DefaultCursorOnShowAdapter extends ComponentAdapter {
    DefaultCursorOnShowAdapter(final FileChooserDialog2 instance) { this.instance = instance; }
    final FileChooserDialog2 instance;

    @Override
    public void componentShown(ComponentEvent e) {
        instance.setCursor(Cursor.getDefaultCursor());
    }
}
