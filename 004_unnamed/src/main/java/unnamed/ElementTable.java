package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

// the element table of an entry as ItemTableDialog edits it (as 002's RowTableModel2 is ProjectRowDialog's): one Element5
// a row, in the columns RuntimeChecks names (index, editable, visible, user defined, name, X/Y/Z, data system: GUESS, an
// element holds none, so left empty; its value as the comment); the name, coordinates and comment of an editable
// element of an editable entry are edited, its visibility always
public class ElementTable extends AbstractTableModel {
	private final CacheEntry owner;
	private final List<Element5> rows = new ArrayList<>();
	/**
	 * The table is built before the constructor sets owner; of the model's methods, only
	 * isCellEditable reads owner.
	 */
	private final JXTable table = new JXTable(this);
	private int rowIndex;

	public ElementTable(CacheEntry owner) {
		this.owner = owner;
	}

	public JXTable getTable() {
		return table;
	}

	public ElementTable getModel() {
		return this;
	}

	public ElementTable getModelView() {
		return this;
	}

	public void add(Element5 element) {
		rows.add(element);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void removeRow(int row) {
		// An out-of-range row is ignored and fires no event.
		if (row >= 0 && row < rows.size()) {
			rows.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	public Element5 getElementAt(int row) {
		// Returns null out of range, while getValueAt and setValueAt throw for such a row.
		return row >= 0 && row < rows.size() ? rows.get(row) : null;
	}

	/**
	 * This is the live list; changes made through it fire no event, so call refresh afterwards.
	 */
	public List<Element5> getValues() {
		return rows;
	}

	public void refresh() {
		fireTableDataChanged();
	}

	public void hideColumn(int column) {
		TableColumnModel columns = table.getColumnModel();
		// The column stays in the model and the view with zero width, so no column index shifts.
		columns.getColumn(column).setPreferredWidth(0);
		columns.getColumn(column).setMinWidth(0);
		columns.getColumn(column).setMaxWidth(0);
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		// The columns follow the declaration order of RuntimeChecks; reordering that enum reorders
		// and retypes the columns.
		return RuntimeChecks.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return RuntimeChecks.values()[column].name();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (RuntimeChecks.values()[column]) {
		case editModeColumn:
		case activeColumn:
		case publicColumn:
			return Boolean.class;
		case idColumn:
			return Long.class;
		case XColumn:
		case YColumn:
		case ZColumn:
			return Double.class;
		default:
			return String.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		Element5 element = rows.get(row);
		switch (RuntimeChecks.values()[column]) {
		case idColumn:
			return element.id;
		case editModeColumn:
			return element.isEditable();
		case activeColumn:
			return element.visible;
		case publicColumn:
			return element.getType() == ElementType.USER_DEFINED;
		case nameColumn:
			return element.getName();
		case XColumn:
			return element.x;
		case YColumn:
			return element.y;
		case ZColumn:
			return element.z;
		case commentColumn:
			// A null value shows as an empty cell.
			return element.getValue() == null ? "" : String.valueOf(element.getValue());
		default:
			return "";
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		RuntimeChecks kind = RuntimeChecks.values()[column];
		if (kind == RuntimeChecks.activeColumn)
			return true;
		// Visibility can be toggled even in a read-only entry; the other edits need both the entry
		// and the element editable.
		return owner.isEditable() && rows.get(row).isEditable() && (kind == RuntimeChecks.nameColumn || kind == RuntimeChecks.XColumn
				|| kind == RuntimeChecks.YColumn || kind == RuntimeChecks.ZColumn || kind == RuntimeChecks.commentColumn);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		Element5 element = rows.get(row);
		switch (RuntimeChecks.values()[column]) {
		case activeColumn:
			element.visible = Boolean.TRUE.equals(value);
			break;
		case nameColumn:
			// A null value is stored as the text "null".
			element.name = String.valueOf(value);
			break;
		case XColumn:
			// A value that is not a Number throws ClassCastException; the Double column class
			// makes the default editor supply a Double.
			element.x = ((Number) value).doubleValue();
			break;
		case YColumn:
			element.y = ((Number) value).doubleValue();
			break;
		case ZColumn:
			element.z = ((Number) value).doubleValue();
			break;
		case commentColumn:
			element.setValue(value);
			break;
		default:
			// Read-only columns return here without firing an update.
			return;
		}
		fireTableCellUpdated(row, column);
	}
}
