package unnamed;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

// remembers where an undecorated window was grabbed; DragMoveListener moves it from there
class DragStartListener extends MouseAdapter {

	private final Window window;

	DragStartListener(Window window) {
		this.window = window;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		AboutFrame.dragPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), window);
	}
}
