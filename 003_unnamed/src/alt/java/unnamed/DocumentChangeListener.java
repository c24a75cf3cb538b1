/*
 * Re-runs the filter on the given ImportDialog3 for every document change (inserted text, removed
 * text or changed attributes), so the filtered view follows each edit.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {

	final ImportDialog3 target;

	DocumentChangeListener(ImportDialog3 target) {
		this.target = target;
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		target.applyFilter();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		target.applyFilter();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		target.applyFilter();
	}
}
