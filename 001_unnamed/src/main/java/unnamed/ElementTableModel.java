package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

// the element data rows of one item; at most one row is the active one
class ElementTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final Change context;
	private final List<ElementData> items = new ArrayList<>();

	// the active row, -1 when none
	int index = -1;

	ElementTableModel(Change context) {
		this.context = context;
	}

	public List<ElementData> getItems() {
		return items;
	}

	public void add(ElementData item) {
		items.add(item);
		// Adding a row leaves the active index where it was.
		fireTableRowsInserted(items.size() - 1, items.size() - 1);
	}

	public void clear() {
		items.clear();
		// The index is reset so that no active row points past the rows that follow.
		index = -1;
		fireTableDataChanged();
	}

	public ElementData get(int row) {
		// Rows out of range give null, and getValueAt then shows an empty row.
		return row < 0 || row >= items.size() ? null : items.get(row);
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		// The table has one column fewer than TableColumns has constants; forIndex maps each
		// column index to its constant.
		return TableColumns.values().length - 1;
	}

	@Override
	public String getColumnName(int column) {
		return TableColumns.forIndex(column).getTitle();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return TableColumns.forIndex(column).getValueClass();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return TableColumns.forIndex(column) == TableColumns.activeColumn;
	}

	@Override
	public Object getValueAt(int row, int column) {
		ElementData item = get(row);
		if (item == null)
			return null;
		return switch (TableColumns.forIndex(column)) {
			case activeColumn -> row == index;
			case inDataSysColumn -> item.getInDataSys();
			// Every row shows the same name, the context's.
			case itemNameColumn -> context != null ? context.getName() : null;
			case nameColumn -> item.getName();
			case commentColumn -> item.comment();
			default -> null;
		};
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (TableColumns.forIndex(column) != TableColumns.activeColumn)
			return;
		// Checking a row makes it the only active one. Unchecking the active row leaves none;
		// unchecking any other row changes nothing.
		if (Boolean.TRUE.equals(value))
			index = row;
		else if (index == row)
			index = -1;
		// The whole table is refreshed because the previously active row's box changes too.
		fireTableDataChanged();
	}
}
