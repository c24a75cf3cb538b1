package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

// The display toggle of a view dockable: a checked action shows the view, an unchecked one hides it.
class ThirdToggleListener implements SelectableDockActionListener {
    final ViewDockable owner;

    ThirdToggleListener(ViewDockable owner) {
        this.owner = owner;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        // Skipped while the owner updates itself, so its own changes to the action do not hide or
        // show the view again.
        if (owner.updating) return;
        // The action must be a SimpleSelectableAction for this cast.
        owner.setHidden(!((SimpleSelectableAction) action).isSelected());
    }
}
