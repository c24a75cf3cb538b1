package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.util.Path;

// a dockable view of the main window, kept by its owner (the context it shows) under a placeholder path
public abstract class DockableBase<C> extends DefaultDockable {
	private final C owner;

	protected DockableBase(C owner, Path placeholder) {
		this.owner = owner;
	}

	public C getOwner() {
		return owner;
	}

	protected DefaultDockActionSource createActionSource() {
		// Actions of this source are hinted to sit on the left side of the dockable.
		return new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT));
	}

	// brings the view to the front of the station that holds it
	public void activate() {
		// A dockable on no station is left as it is, both here and in close.
		DockStation parent = getDockParent();
		if (parent != null) {
			parent.setFrontDockable(this);
		}
	}

	// takes the view out of the station that holds it
	public void close() {
		DockStation parent = getDockParent();
		if (parent != null) {
			// Asking the parent station to drag the child removes the child from that station.
			parent.drag(this);
		}
	}

	public void refresh() {
		// revalidate lays the content out again before repaint draws it.
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	// what the viewer dockables refine (002 ViewerDockable; 001 PathActionBase's isAvailable/canSelect/getDisabledMessage/
	// getDefaultTitle): a dockable can be shown and updated unless a subclass says otherwise, and then gives no reason;
	// its short title is its title text
	protected boolean canShow() {
		return true;
	}

	protected boolean canUpdate() {
		return true;
	}

	protected String getDisabledReason() {
		return "";
	}

	public String getShortTitle() {
		return getTitleText();
	}

	protected abstract java.nio.file.Path getStoragePath();

	public abstract Object getPathTarget();
}
