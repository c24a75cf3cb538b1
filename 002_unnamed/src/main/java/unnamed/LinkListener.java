package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

// Opens the web address of a link label in the browser; the label shows a hand cursor while hovered.
class LinkListener extends MouseAdapter {
	final ProjectInfoDialog owner;
	private final String address;

	LinkListener(ProjectInfoDialog owner, String address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Where the platform cannot open a browser, a click does nothing and nothing is logged.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			return;
		}
		try {
			Desktop.getDesktop().browse(new URI(address));
		} catch (IOException | URISyntaxException ex) {
			// A malformed address or a failing browser is only logged.
			Log.logger.error(address + ": " + ex.getMessage());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The cursor goes to whichever component sent the event, so one listener can serve several
		// labels.
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}
}
