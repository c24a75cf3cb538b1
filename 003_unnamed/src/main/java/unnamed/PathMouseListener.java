package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

// makes a component a link to a file: a hand cursor over it, and a click opens the file
class PathMouseListener extends MouseAdapter {
    private final Path file;
    private final Component component;

    PathMouseListener(Path file, Component component) {
        this.file = file;
        this.component = component;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Every click opens the file, whatever the button or the click count.
        FileOpener.open(file);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The cursor is set on the stored component, not on the event's source.
        component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        component.setCursor(Cursor.getDefaultCursor());
    }
}
