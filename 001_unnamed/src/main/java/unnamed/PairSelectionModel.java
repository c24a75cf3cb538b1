package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.table.AbstractTableModel;

// the rows of a pair chooser: an item and the element data paired with it; at most one row is the active one
class PairSelectionModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final List<Pair<Change, ElementData>> pairs = new ArrayList<>();

	// the active row, -1 when none
	int index = -1;

	public List<Pair<Change, ElementData>> getPairs() {
		return pairs;
	}

	public void add(Pair<Change, ElementData> pair) {
		pairs.add(pair);
		// Only the new last row is reported as inserted.
		fireTableRowsInserted(pairs.size() - 1, pairs.size() - 1);
	}

	public void clear() {
		pairs.clear();
		// Resets the active row so it does not point into the emptied list.
		index = -1;
		fireTableDataChanged();
	}

	public Pair<Change, ElementData> get(int row) {
		// Out-of-range rows give null, so getSelected gives null while index is -1.
		return row < 0 || row >= pairs.size() ? null : pairs.get(row);
	}

	public Pair<Change, ElementData> getSelected() {
		return get(index);
	}

	@Override
	public int getRowCount() {
		return pairs.size();
	}

	@Override
	public int getColumnCount() {
		// One column fewer than TableColumns has constants.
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
		Pair<Change, ElementData> pair = get(row);
		if (pair == null)
			return null;
		return switch (TableColumns.forIndex(column)) {
			// Only the row equal to index shows true, so at most one box is checked.
			case activeColumn -> row == index;
			case inDataSysColumn -> pair.getValue().getInDataSys();
			case itemNameColumn -> pair.getKey().getName();
			case nameColumn -> pair.getValue().getName();
			case commentColumn -> pair.getValue().comment();
			default -> null;
		};
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (TableColumns.forIndex(column) != TableColumns.activeColumn)
			return;
		// Checking a row moves the active mark there. Unchecking clears it only when that row was
		// the active one. The whole table is refreshed because the previously active row changes
		// too.
		if (Boolean.TRUE.equals(value))
			index = row;
		else if (index == row)
			index = -1;
		fireTableDataChanged();
	}
}
