/*
 * Makes a component act as a link to a file path: clicking opens the path through DesktopUtils,
 * and hovering switches to a hand cursor.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

class PathLinkListener extends MouseAdapter {
    private final Path path;
    private final Component component;

    PathLinkListener(Path path, Component component) {
        this.path = path;
        this.component = component;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        DesktopUtils.open(this.path);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        this.component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Exiting always sets the default cursor, not whatever cursor the component had before.
        this.component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
