/*
 * Each time the input dialog is shown, registers it with the app settings and selects all of the
 * input text.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class InputShownListener extends ComponentAdapter {
	final InputDialog2 owner;

	InputShownListener(InputDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		AppSettings2.instance().register(owner);
		owner.inputField.selectAll();
	}
}
