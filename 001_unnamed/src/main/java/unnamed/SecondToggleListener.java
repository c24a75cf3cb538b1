package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

// The pin toggle of a view dockable: a checked action locks the view.
class SecondToggleListener implements SelectableDockActionListener {
    final ViewDockable owner;

    SecondToggleListener(ViewDockable owner) {
        this.owner = owner;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        // Changes the owner makes while syncing the action are ignored, so they do not feed back
        // into setPinned.
        if (owner.updating) return;
        // The cast holds only while this listener is registered on a SimpleSelectableAction.
        owner.setPinned(((SimpleSelectableAction) action).isSelected());
    }
}
