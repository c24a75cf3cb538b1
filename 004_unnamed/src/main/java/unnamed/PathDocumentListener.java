package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Every document change, attribute changes included, revalidates the owner's input.
 */
class PathDocumentListener implements DocumentListener {
	final ScanDialog owner;

	PathDocumentListener(ScanDialog owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.validateInput();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.validateInput();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.validateInput();
	}
}
