/*
 * Forwards the pin action's selected state to the owning DocumentNavigationPanel's navigateTo
 * whenever that action's selection changes.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class SelectionSyncListener implements SelectableDockActionListener
{
    final DocumentNavigationPanel owner;

    SelectionSyncListener(final DocumentNavigationPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void selectedChanged(final SelectableDockAction action, final Set<Dockable> dockables)
    {
        // While the owner's refreshing flag is set the change is ignored, so navigateTo only runs
        // for changes made outside a refresh.
        if (!this.owner.refreshing)
        {
            this.owner.navigateTo(this.owner.pinAction.isSelected());
        }
    }
}
