package unnamed;

import java.awt.Component;

// makes a component (a panel, a field, a list) accept files dropped on it
public class FileDropPanel extends FileDropHandler {

	public FileDropPanel(Component target, Listener listener) {
		// No drag border, and children of the target do not take drops.
		super(target, listener);
	}
}
