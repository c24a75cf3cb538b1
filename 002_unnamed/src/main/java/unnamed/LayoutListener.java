package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// Lays the options panel out again when it is resized.
class LayoutListener extends ComponentAdapter {
	final ViewOptionsPanel owner;

	LayoutListener(ViewOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Lay out first, so the repaint uses the new sizes.
		owner.doLayout();
		owner.repaint();
	}
}
