package unnamed;

import javax.swing.SwingUtilities;

// the context menu of the tree table's rows; what a click on a row changes runs once the click is handled
public class ContextMenu2 {
	public void runLater(Runnable action) {
		// Queued on the Swing event thread, so it runs after the current event has been handled.
		SwingUtilities.invokeLater(action);
	}
}
