/*
 * Closes the host chooser without applying anything, leaving the child unattached.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {
	
	final HostChooserDialog panel;

	DialogCancelListener(HostChooserDialog panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.setVisible(false);
	}

}
