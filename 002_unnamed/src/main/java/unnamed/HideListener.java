package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

// the hide action is checked while the content shows; unchecking it hides the content
class HideListener implements SelectableDockActionListener {
	final ProjectDockable owner;

	HideListener(ProjectDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// The owner is told once per dockable, each with that dockable's own state, so with
		// several dockables the last call decides.
		for (Dockable dockable : dockables)
			owner.applyHidden(!action.isSelected(dockable));
	}
}
