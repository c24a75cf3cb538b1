package unnamed;

import java.awt.Component;

import javax.swing.border.Border;

// files dropped on the main window's tool bar (MainWindow7) are imported; the name MainWindow7 uses for 001's FileDropTarget
public class ToolbarBinding extends FileDropTarget {

	public ToolbarBinding(Component component, Border dragBorder, boolean recursive, Listener listener) {
		// All arguments are passed unchanged.
		super(component, dragBorder, recursive, listener);
	}
}
