/*
 * Turns a settled row selection in the listened JTable into a SELECT_INDEX event fired through the
 * owner's dispatcher.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

class TableRowSelectionListener extends ComponentSelectionListener
{
    final ColumnNameOwner owner;

    TableRowSelectionListener(ColumnNameOwner owner, Object value, String key, Component component)
    {
        super(value, key, component);
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent ev)
    {
        if(ev.getValueIsAdjusting())
        {
            // This line prevents double events.
            return;
        }

        // getSelectedRow gives the first selected view row, or -1 when nothing is selected, and
        // that value is sent unchanged.
        int index = ((JTable)component).getSelectedRow();

        TableSelectionEvent se = new TableSelectionEvent(EventKind.SELECT_INDEX, null, index);

        owner.dispatcher.fire(se);
    }
}
