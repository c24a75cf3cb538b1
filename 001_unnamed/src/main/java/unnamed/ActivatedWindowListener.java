/*
 * Each time the window is activated, asks the owner to apply its selection again.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ActivatedWindowListener extends WindowAdapter {
	final MainWindow3 owner;

	ActivatedWindowListener(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void windowActivated(WindowEvent e) {
		this.owner.applySelection();
	}
}
