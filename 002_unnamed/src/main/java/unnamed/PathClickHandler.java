package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

// A click on the path label opens the project's folder in the desktop's file browser.
class PathClickHandler extends MouseAdapter
{
    final ProjectStatusFrame owner;
    private final ActionController controller;

    PathClickHandler(ProjectStatusFrame owner, ActionController controller)
    {
        this.owner = owner;
        this.controller = controller;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        Path path = controller.getPath();
        // Nothing happens without a path, or where the desktop cannot open files.
        if (path == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
            return;
        // A file opens its containing folder. A bare name or a root has no parent, and the click
        // is ignored.
        Path folder = Files.isDirectory(path) ? path : path.getParent();
        if (folder == null)
            return;
        try
        {
            Desktop.getDesktop().open(folder.toFile());
        }
        catch (IOException ex)
        {
            // A failure to open is only logged.
            Log.logger.error(folder + ": " + ex.getMessage());
        }
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        // The hand cursor marks the label as clickable; mouseExited restores the default.
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        e.getComponent().setCursor(Cursor.getDefaultCursor());
    }
}
