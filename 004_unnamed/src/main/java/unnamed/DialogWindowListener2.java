package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A close request from the window frame is passed to the owner dialog's close().
 */
class DialogWindowListener2 extends WindowAdapter {
	final LicenseDialog2 owner;

	DialogWindowListener2(LicenseDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		owner.close();
	}
}
