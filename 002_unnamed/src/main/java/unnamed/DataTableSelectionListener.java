package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

// selects in the scene the solid of the row chosen in the table
class DataTableSelectionListener extends ComponentSelectionListener {
	final DataTable owner;

	DataTableSelectionListener(DataTable owner, Object value, String key, Component component) {
		super(value, key, component);
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent ev) {
		// Only the final event of a drag selection is acted on, so the scene selects once.
		if (ev.getValueIsAdjusting())
			return;
		int row = owner.getSelectedRow();
		if (row < 0)
			return;
		List<BaseSolid> entries = owner.getRowEntries(row);
		// A row may hold several solids, and only the first is selected.
		if (!entries.isEmpty())
			SelectionManager.getInstance().select(entries.get(0));
	}
}
