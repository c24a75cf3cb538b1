package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JDialog;

// opens the mail program on the address a label shows
class EmailLinkListener extends MouseAdapter {
	private final JDialog owner;
	private final String address;

	EmailLinkListener(JDialog owner, String address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Without desktop mail support the click does nothing, so Desktop.mail is never called
		// where it would throw.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL))
			return;
		try {
			// This URI constructor quotes characters the address may hold, such as spaces.
			Desktop.getDesktop().mail(new URI("mailto", address, null));
		} catch (Exception ex) {
			// Syntax or launch failures are only logged.
			Log.logger.error(ex.getMessage());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.setCursor(Cursor.getDefaultCursor());
	}
}
