/*
 * Hides the given dialog frame whenever an action fires. It only hides the frame and does not
 * dispose it, so it can be shown again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class DialogCloseListener implements ActionListener {
	
	final DialogHost owner;
	private final JFrame dialog;
	
	DialogCloseListener(DialogHost owner, JFrame dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}

}
