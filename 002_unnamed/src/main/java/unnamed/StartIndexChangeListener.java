package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StartIndexChangeListener implements ChangeListener {
	final ScanImportFrame owner;

	StartIndexChangeListener(ScanImportFrame owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Output names are worked out again on every change of the start index.
		owner.updateOutputNames();
	}
}
