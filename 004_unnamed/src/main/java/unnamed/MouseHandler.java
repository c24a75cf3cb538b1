package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// the compass of a POV panel: hovering marks the panel, a click drops its locator when the UHD mode is enabled, else tells it is not
class MouseHandler extends MouseAdapter {
	final PovPanel owner;
	private final PovPanel target;
	private final AppContext4 context;

	MouseHandler(PovPanel owner, PovPanel target, AppContext4 context) {
		this.owner = owner;
		this.target = target;
		this.context = context;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.setHovered(true);
		owner.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.setHovered(false);
		owner.getCanvas().setCursor(Cursor.getDefaultCursor());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		boolean debug = LocatedValue.isDebug();
		// With UHD mode on, a panel that is not loadable ignores the click; otherwise the target's
		// locator is dropped.
		if (Feature.UHDMode.isEnabled()) {
			if (!owner.isLoadable()) return;
			target.setLocator(null);
			// Outside debug, the click goes on and also shows the notice below.
			if (debug) return;
		}
		// With UHD mode off, or after the fall-through above, the notice shows only when a context
		// was given.
		if (context != null) {
			EventBus.current().getNotifier().show(Feature.UHDMode.getLabel(), 5, null, Color.RED, null, null);
		}
	}
}
