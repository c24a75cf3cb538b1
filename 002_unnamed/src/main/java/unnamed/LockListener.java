package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

class LockListener implements SelectableDockActionListener {
	final ProjectDockable owner;

	LockListener(ProjectDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// each dockable in the set passes its own state to the same owner, so with several the
		// last one decides
		for (Dockable dockable : dockables)
			owner.applyLock(action.isSelected(dockable));
	}
}
