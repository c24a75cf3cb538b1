package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// opens the editor's settings dialog with every kind of entry shown (as its refresh does)
class OpenListener implements ActionListener {
	final ExtendedRecordEditor owner;

	OpenListener(ExtendedRecordEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Passes the same six flags on every click, so the dialog always opens the same way.
		owner.openDialog(true, true, true, true, true, true);
	}
}
