package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ignores the actions of the dialog opened by its owner.
 */
class EmptyActionListener implements ActionListener {

	final DialogActionListener owner;

	/**
	 * Initializes the empty action listener with the dialog listener.
	 */
	EmptyActionListener(DialogActionListener o) {
		owner = o;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Intentionally no action
	}
}
