package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

// The second channel toggle of a view dockable: a checked action switches the view to the second state.
class FirstToggleListener implements SelectableDockActionListener {
    final ViewDockable owner;

    FirstToggleListener(ViewDockable owner) {
        this.owner = owner;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        // While the owner is updating its actions itself, the selection changes it causes must not
        // feed back into the state.
        if (owner.updating) return;
        // The cast holds only for SimpleSelectableAction sources; any other action kind throws
        // ClassCastException.
        owner.updateSecondState(((SimpleSelectableAction) action).isSelected());
    }
}
