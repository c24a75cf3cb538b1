package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;

// the action guard of one dockable of a docking frame (DockLauncher, MainFrame6; as 002 ViewActionGuard for PageExporter2):
// it answers for that dockable only. GUESS: which extra actions the dockable carried is not shown, so it gets none; the
// session it belongs to is not read.
class DockActionGuard implements ActionGuard {
	private final Dockable view;
	private final DefaultDockActionSource actions = new DefaultDockActionSource();

	DockActionGuard(Dockable view, EventHandler2 session) {
		this.view = view;
	}

	@Override
	public boolean react(Dockable dockable) {
		// An identity check: only this guard's own dockable gets its actions.
		return dockable == view;
	}

	@Override
	public DockActionSource getSource(Dockable dockable) {
		// Every dockable asked gets the same source, which starts empty.
		return actions;
	}

	// the guard's actions run on its dockable (a key binding's step); the argument is not read (GUESS)
	void action(Object source) {
		// Triggers each action in list order on the guard's dockable; with no actions nothing
		// happens.
		for (int i = 0; i < actions.getDockActionCount(); i++)
			actions.getDockAction(i).trigger(view);
	}
}
