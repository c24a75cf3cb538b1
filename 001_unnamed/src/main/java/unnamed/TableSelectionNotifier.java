/*
 * Fires a SELECT_INDEX event with the JTable's selected row to the given dispatcher on every
 * selection change; adjusting events are not skipped, so one drag can fire several.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

class TableSelectionNotifier extends ComponentSelectionListener
{
    final ColumnNameOwner.Dispatcher owner;

    TableSelectionNotifier(ColumnNameOwner.Dispatcher owner, Object value, String key, Component component)
    {
        super(value, key, component);
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent ev)
    {
        int index = ((JTable)component).getSelectedRow();

        TableSelectionEvent se = new TableSelectionEvent(EventKind.SELECT_INDEX, null, index);

        owner.fire(se);
    }
}
