package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// Lays the calendar out again for its new size.
class PaneComponentHandler extends ComponentAdapter {
	final CalendarPane pane;

	PaneComponentHandler(CalendarPane pane) {
		this.pane = pane;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// The layout is recomputed first, then the preferred size, then the repaint, so that each
		// step follows the new size.
		pane.computeLayout();
		pane.updatePreferredSize();
		pane.repaint();
	}

	@Override
	public void componentShown(ComponentEvent e) {
		pane.repaint();
	}
}
