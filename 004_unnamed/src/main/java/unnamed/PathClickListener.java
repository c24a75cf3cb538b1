/*
 * Makes a component behave like a link to a file path: a click opens the path through
 * PathValue.open, and the cursor switches to a hand on entry and back to the default arrow on
 * exit.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

class PathClickListener extends MouseAdapter {
    PathClickListener(final Path path, final Component component) { this.path = path; this.component = component; }
    private final Path path;
    private final Component component;

    @Override
    public void mouseClicked(final MouseEvent me) {
        PathValue.open(path);
    }

    @Override
    public void mouseEntered(final MouseEvent me) {
        final Component kfc = component;
        kfc.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent me) {
        final Component gaa = component;
        gaa.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
