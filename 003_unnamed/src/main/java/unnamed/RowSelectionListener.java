package unnamed;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// the row picked in a vertex list table is announced on the event bus as the selected index (001's
// TableRowSelectionListener does the same for its tables' dispatcher)
class RowSelectionListener implements ListSelectionListener {
	final Object owner;
	private final Object value;
	private final String key;
	private final JTable table;

	// the owner is the table panel (003 VertexListTable, 002 VertexListTab) the listener was made for
	RowSelectionListener(Object owner, Object value, String key, JTable table) {
		this.owner = owner;
		this.value = value;
		this.key = key;
		this.table = table;
	}

	@Override
	public void valueChanged(ListSelectionEvent ev) {
		// JTable's selection fires several adjusting events while the choice is still moving
		if (ev.getValueIsAdjusting()) {
			// one event per change
			return;
		}
		// getSelectedRow is a view index, and -1 when the selection is cleared
		EventBus.getInstance().post(key, new TableSelectionEvent(EventKind.SELECT_INDEX, value, table.getSelectedRow()));
	}
}
