package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class WindowCloser2 extends WindowAdapter {
	private final JDialog owner;

	WindowCloser2(JDialog owner) {
		this.owner = owner;
	}

	// closing a dialog that shows an option pane answers the pane with CLOSED_OPTION
	@Override
	public void windowClosing(WindowEvent e) {
		// Only a pane that is the content pane itself is answered; one nested deeper is not.
		if (owner.getContentPane() instanceof JOptionPane optionPane) {
			optionPane.setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
		}
	}
}
