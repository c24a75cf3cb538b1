package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.JOptionPane;

// the label naming the checked file opens the folder that holds it
class PathLabelMouseListener extends MouseAdapter {

	private final MessageDialog dialog;
	private final MainController controller;

	PathLabelMouseListener(final MessageDialog dialog, final MainController controller) {
		this.dialog = dialog;
		this.controller = controller;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		// The path is made absolute so that a bare file name still has a parent; a root has none,
		// and then the click does nothing.
		final Path folder = this.controller.getPath().toAbsolutePath().getParent();
		// Without desktop support the click is ignored.
		if (folder == null || !Desktop.isDesktopSupported()) {
			return;
		}
		try {
			Desktop.getDesktop().open(folder.toFile());
		} catch (final IOException ex) {
			Log.LOGGER.error(Log.stackTrace(ex));
			// The failure is logged with its stack trace and shown in an error dialog over the
			// dialog's frame.
			JOptionPane.showMessageDialog(this.dialog.frame, ex.getLocalizedMessage(), null, JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}
}
