package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

/**
 * When the selection state changes and the owner is not updating,
 * passes the selection of the owner's first action to changeLockState.
 */
class ForwardSelectionListener implements SelectableDockActionListener {
    final PovDockable owner;
    ForwardSelectionListener(PovDockable owner) {
        this.owner = owner;
    }
    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!owner.updating)
            owner.changeLockState(owner.firstAction.isSelected());
    }
}
