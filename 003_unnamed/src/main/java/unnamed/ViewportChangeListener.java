package unnamed;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// keeps the view's visible area in step with its scroll pane's viewport, which the painting offsets by, and repaints
class ViewportChangeListener implements ChangeListener {
	final ContentView owner;

	ViewportChangeListener(ContentView owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof JViewport viewport) {
			// getViewRect gives a new Rectangle, so the view holds its own copy. It is set before
			// the repaint so the paint uses the new area.
			owner.visibleArea = viewport.getViewRect();
			owner.repaint();
		}
	}
}
