/*
 * Saves the settings and exits when the frame is closing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

class ExitOnCloseListener extends WindowAdapter {
	final ConfigFrame owner;

	ExitOnCloseListener(ConfigFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Swing applies the default close operation after closing listeners run, so this makes the
		// close end the application.
		this.owner.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		this.owner.settings.saveAndExit();
	}
}
