package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

/**
 * When the selection state changes and the owner is not updating,
 * passes the inverse of the owner's fourth action selection to changeFourthState.
 */
class InvertedSelectionListener implements SelectableDockActionListener {
    final PovDockable owner;
    InvertedSelectionListener(PovDockable owner) {
        this.owner = owner;
    }
    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!owner.updating)
            owner.changeFourthState(!owner.fourthAction.isSelected());
    }
}
