/*
 * Forwards each resize event of the component it is attached to by calling updateOrientation on
 * its owning SplitEditorPanel.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
	final SplitEditorPanel owner;
	ResizeListener(final SplitEditorPanel owner) {
		this.owner = owner;
	}
	@Override
	public void componentResized(final ComponentEvent e) {
		owner.updateOrientation();
	}
}
