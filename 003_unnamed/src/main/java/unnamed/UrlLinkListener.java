package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

// opens the link in the browser when its label is clicked
public class UrlLinkListener extends MouseAdapter {

    private final Component owner;
    private final String url;

    public UrlLinkListener(Component owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            // Without browse support, a click does nothing.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                // A malformed url throws here and is only logged below.
                Desktop.getDesktop().browse(new URI(url));
            }
        } catch (Exception ex) {
            Log.logger.warn(ex.getMessage());
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The hand cursor shows while the pointer is over the owner, and mouseExited restores the
        // default.
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.setCursor(Cursor.getDefaultCursor());
    }
}
