/*
 * Keeps the dialog's path field in the normalized form that Paths.get produces, checking after
 * every insert, removal or attribute change.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PathFieldSyncListener implements DocumentListener {
	final ScanImportDialog dialog;
	
	PathFieldSyncListener(final ScanImportDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void changedUpdate(final DocumentEvent event) {
		this.syncPath();
	}
	
	@Override
	public void removeUpdate(final DocumentEvent event) {
		this.syncPath();
	}
	
	@Override
	public void insertUpdate(final DocumentEvent event) {
		this.syncPath();
	}
	
	// Replaces the field text with the normalized form of the entered path
	public void syncPath() {
		Path path;
		// The update is deferred because Swing forbids changing a document inside its own
		// notification. The rewritten text then equals its normalized form, so the next check
		// schedules nothing. Text that Paths.get cannot parse throws InvalidPathException.
		if(!(path = Paths.get(this.dialog.pathField.getText())).toString().equals(this.dialog.pathField.getText())) {
			SwingUtilities.invokeLater(new PathTextUpdater(this, path));
		}
	}
	
	static ScanImportDialog getOwner(final PathFieldSyncListener listener) {
		return listener.dialog;
	}
}
