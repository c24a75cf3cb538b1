package unnamed;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the context's stored frame bounds current as the frame moves or resizes.
 */
public class ComponentTracker extends ComponentAdapter {
	public ViewFrame viewFrame;
	public ApplicationContext applicationContext;
	public ComponentTracker(ViewFrame viewFrame, ApplicationContext applicationContext) {
		this.viewFrame = viewFrame;
		this.applicationContext = applicationContext;
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		track();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		track();
	}

	// keeps the frame's normal (not maximised) bounds in the context
	private void track() {
		// Nothing is stored without a context. Bounds taken while the frame is maximised in either
		// direction are skipped, so the last normal size survives.
		if (applicationContext != null && (viewFrame.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0) {
			applicationContext.setFrameBounds(viewFrame.getBounds());
		}
	}
}
