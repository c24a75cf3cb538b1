package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

class TableSelectionNotifier extends ComponentSelectionListener
{
    final SelectionTarget owner;

    TableSelectionNotifier(SelectionTarget owner, Object value, String key, Component component)
    {
        super(value, key, component);
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent ev)
    {
        int index = ((JTable)component).getSelectedRow();

        SelectionEvent se = new SelectionEvent(EventKind.SELECT_INDEX, null, index);

        owner.fire(se);
    }
}
