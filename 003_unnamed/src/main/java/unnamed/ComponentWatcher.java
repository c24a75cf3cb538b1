package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// puts the focus into the dialog's input field each time the dialog is shown
public class ComponentWatcher extends ComponentAdapter {
	final InputDialog2 owner;

	public ComponentWatcher(InputDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// requestFocusInWindow does not pull focus from another window and fails quietly if the
		// field cannot take it.
		owner.inputField.requestFocusInWindow();
	}
}
