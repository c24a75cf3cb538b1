package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;

// the action guard of a page browser's title view (PageExporter2): it answers for that view only.
// GUESS: which extra actions the view carried is not shown, so it gets none.
class ViewActionGuard implements ActionGuard {
	private final Dockable view;
	private final DefaultDockActionSource actions = new DefaultDockActionSource();

	ViewActionGuard(Dockable view, PageBrowser session) {
		this.view = view;
	}

	@Override
	public boolean react(Dockable dockable) {
		// Compares by identity, so only that exact view instance is answered.
		return dockable == view;
	}

	@Override
	public DockActionSource getSource(Dockable dockable) {
		// Every dockable gets the same source, which holds no actions.
		return actions;
	}
}
