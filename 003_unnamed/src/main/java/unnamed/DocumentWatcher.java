package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// checks the import dialog's input again whenever the watched text changes
public class DocumentWatcher implements DocumentListener {

	final ImportDialog2 owner;

	DocumentWatcher(ImportDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		this.owner.validateInput();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		this.owner.validateInput();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		this.owner.validateInput();
	}
}
