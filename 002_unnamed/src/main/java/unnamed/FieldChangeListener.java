package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// a change of the input path checks the dialog's fields again
class FieldChangeListener implements DocumentListener {
	final ImageDialog owner;

	FieldChangeListener(ImageDialog owner) {
		this.owner = owner;
	}

	/**
	 * Insert, remove and attribute changes all recheck the fields, so no edit of the path is
	 * missed.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.updateValidity();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.updateValidity();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.updateValidity();
	}
}
