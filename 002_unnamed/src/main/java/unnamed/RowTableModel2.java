package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

// the rows of a model's table as ProjectRowDialog edits them: one ColumnDef a row, in the columns RuntimeChecks names
// (state, user-defined, index, name, X/Y/Z left empty: a ColumnDef holds no coordinates (GUESS), data system, comment);
// a locked column is not edited, nor are the name and comment of a row the user may not edit
public class RowTableModel2 extends AbstractTableModel {
	private final BaseSolid model;
	private final List<ColumnDef> rows = new ArrayList<>();
	private final Set<Integer> lockedColumns = new HashSet<>();
	/**
	 * The table is built on this model at construction, so it sees every row added later.
	 */
	private final JXTable table = new JXTable(this);
	private Object reference;

	public RowTableModel2(BaseSolid model) {
		this.model = model;
	}

	public JXTable getTable() {
		return table;
	}

	public RowTableModel2 getRowManager() {
		return this;
	}

	public RowTableModel2 getRowIndex() {
		return this;
	}

	public void addRow(ColumnDef row) {
		rows.add(row);
		// A new row is always appended, so only the last index is announced.
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void removeRow(int row) {
		// Out-of-range indices are ignored without an error.
		if (row >= 0 && row < rows.size()) {
			rows.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	public ColumnDef getRow(int row) {
		// Returns null rather than throwing for an out-of-range row.
		return row >= 0 && row < rows.size() ? rows.get(row) : null;
	}

	public List<ColumnDef> getRows() {
		// The live list: changes made through it fire no table events, so call refresh afterwards.
		return rows;
	}

	// the rows as the model keeps them (GUESS: BaseSolid.setTableData takes the edited rows)
	public List<ColumnDef> getTableData() {
		// A new list holding the same ColumnDef objects.
		return new ArrayList<>(rows);
	}

	public void refresh() {
		fireTableDataChanged();
	}

	public void lockColumn(int column) {
		// Locks by model column index. Nothing here unlocks a column.
		lockedColumns.add(column);
	}

	// what the rows refer to (the model's reference), kept for the table
	public void setReference(Object reference) {
		this.reference = reference;
	}

	public Object getReference() {
		return reference;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		// One column per RuntimeChecks constant in declaration order, so reordering the enum
		// reorders the table.
		return RuntimeChecks.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return RuntimeChecks.values()[column].name();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (RuntimeChecks.values()[column]) {
		case activeColumn:
		case publicColumn:
		case inDataSysColumn:
			return Boolean.class;
		case idColumn:
			return Integer.class;
		default:
			return String.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		ColumnDef def = rows.get(row);
		switch (RuntimeChecks.values()[column]) {
		case activeColumn:
			return def.getState();
		case publicColumn:
			return def.getType() == FeatureType.USER_DEFINED;
		case idColumn:
			// Shows the row's position, not a stored id, so the values shift when rows are
			// removed.
			return row;
		case nameColumn:
			return def.getName();
		case inDataSysColumn:
			return def.getInDataSys();
		case commentColumn:
			return def.getComment();
		case editModeColumn:
			// Shown as the text true or false.
			return String.valueOf(def.isUserEditable() && model.isEditable());
		default:
			// The X, Y and Z cells show empty text.
			return "";
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// A locked column or a non-editable model blocks every edit, the active flag included.
		if (lockedColumns.contains(column) || !model.isEditable()) {
			return false;
		}
		RuntimeChecks kind = RuntimeChecks.values()[column];
		if (kind == RuntimeChecks.activeColumn) {
			// The active flag stays editable in rows the user may not otherwise edit.
			return true;
		}
		return rows.get(row).isUserEditable()
				&& (kind == RuntimeChecks.nameColumn || kind == RuntimeChecks.commentColumn || kind == RuntimeChecks.inDataSysColumn);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		ColumnDef def = rows.get(row);
		switch (RuntimeChecks.values()[column]) {
		case activeColumn:
			// Anything but Boolean.TRUE, null included, clears the state.
			def.setState(Boolean.TRUE.equals(value));
			break;
		case nameColumn:
			// A null value is stored as the text null.
			def.setName(String.valueOf(value));
			break;
		case commentColumn:
			def.setComment(String.valueOf(value));
			break;
		case inDataSysColumn:
			def.setInDataSys(Boolean.TRUE.equals(value));
			break;
		default:
			// Other columns are neither written back nor announced.
			return;
		}
		fireTableCellUpdated(row, column);
	}
}
