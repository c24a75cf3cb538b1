package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

// The table of an item's placemarks (ItemEditorDialog): one row a placemark, one column a Columns value.
public class ItemTable2 {

	private final Item3 model;
	private final PlacemarkTableModel itemModel = new PlacemarkTableModel();
	private final JXTable table = new JXTable(itemModel);
	private Settings2 viewSettings;

	public ItemTable2(Item3 model) {
		this.model = model;
		// the columns a placemark has no value for stay out of sight
		for (Columns column : Columns.values()) {
			if (!PlacemarkTableModel.hasValue(column)) {
				hideColumn(column.getIndex());
			}
		}
	}

	public JXTable getTable() {
		return table;
	}

	public PlacemarkTableModel getItemModel() {
		return itemModel;
	}

	public PlacemarkTableModel getItemList() {
		return itemModel;
	}

	public List<Placemark> getItems() {
		// This returns a copy, so changing the list does not change the table.
		return new ArrayList<>(itemModel.rows);
	}

	public void addItem(Placemark item) {
		// rows only changes through addItem and removeItem, which fire the matching events so the
		// table stays in step.
		itemModel.rows.add(item);
		int row = itemModel.rows.size() - 1;
		itemModel.fireTableRowsInserted(row, row);
	}

	// a hidden column keeps its index (the dialog sizes the columns by their model index) but has no width
	public void hideColumn(int index) {
		TableColumn column = table.getColumnModel().getColumn(index);
		column.setMinWidth(0);
		column.setPreferredWidth(0);
		column.setMaxWidth(0);
	}

	public Settings2 getViewSettings() {
		return viewSettings;
	}

	public void setViewSettings(Settings2 viewSettings) {
		this.viewSettings = viewSettings;
	}

	public void refresh() {
		itemModel.fireTableDataChanged();
	}

	// placemarks the item holds already may only be switched on and off; the user's own are edited in full
	public class PlacemarkTableModel extends AbstractTableModel {

		private final List<Placemark> rows = new ArrayList<>();

		/**
		 * This decides which columns are shown and editable. Every column listed here must also be
		 * handled in getValueAt and setValueAt.
		 */
		static boolean hasValue(Columns column) {
			switch (column) {
			case idColumn:
			case activeColumn:
			case publicColumn:
			case editModeColumn:
			case inDataSysColumn:
			case nameColumn:
			case commentColumn:
			case XColumn:
			case YColumn:
			case ZColumn:
				return true;
			default:
				return false;
			}
		}

		public Placemark getItem(int row) {
			// A row out of range gives null here, whereas getValueAt and setValueAt throw for it.
			return row >= 0 && row < rows.size() ? rows.get(row) : null;
		}

		public void removeItem(int row) {
			if (row >= 0 && row < rows.size()) {
				rows.remove(row);
				fireTableRowsDeleted(row, row);
			}
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return Columns.values().length;
		}

		@Override
		public String getColumnName(int column) {
			// column is a model index from 0 to Columns.values().length - 1. The header shows the
			// constant's own name.
			return Columns.values()[column].name();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// The class must match what getValueAt returns for the column, because the table picks
			// its renderers and editors by this class.
			switch (Columns.values()[column]) {
			case activeColumn:
			case publicColumn:
			case editModeColumn:
			case inDataSysColumn:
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
		public boolean isCellEditable(int row, int column) {
			Columns kind = Columns.values()[column];
			// The id column, the columns without a value, and every cell while the item is not
			// editable are never editable. Otherwise active is always editable and the rest only
			// for user-defined placemarks.
			if (!hasValue(kind) || kind == Columns.idColumn || !model.isEditable()) {
				return false;
			}
			return kind == Columns.activeColumn || rows.get(row).isUserDefined();
		}

		@Override
		public Object getValueAt(int row, int column) {
			Placemark item = rows.get(row);
			switch (Columns.values()[column]) {
			case idColumn:
				return item.getId();
			case activeColumn:
				return item.isFlagged();
			case publicColumn:
				return item.isVisible();
			case editModeColumn:
				// A null lock counts as unlocked.
				return Boolean.TRUE.equals(item.getLocked());
			case inDataSysColumn:
				return item.isInverted();
			case nameColumn:
				return item.getName();
			case commentColumn:
				return item.getLabel();
			case XColumn:
				return item.getX();
			case YColumn:
				return item.getY();
			case ZColumn:
				return item.getZ();
			default:
				return null;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			Placemark item = rows.get(row);
			switch (Columns.values()[column]) {
			case activeColumn:
				// Any value other than Boolean.TRUE, null included, sets the flag to false.
				item.setFlagged(Boolean.TRUE.equals(value));
				break;
			case publicColumn:
				item.setVisible(Boolean.TRUE.equals(value));
				break;
			case editModeColumn:
				item.setLocked(Boolean.TRUE.equals(value));
				break;
			case inDataSysColumn:
				item.setInverted(Boolean.TRUE.equals(value));
				break;
			case nameColumn:
				// String.valueOf turns a null into the text "null".
				item.setName(String.valueOf(value));
				break;
			case commentColumn:
				item.setLabel(String.valueOf(value));
				break;
			case XColumn:
				// Per getColumnClass this is a Double. A null or a non-number throws here.
				item.setX(((Number) value).doubleValue());
				break;
			case YColumn:
				item.setY(((Number) value).doubleValue());
				break;
			case ZColumn:
				item.setZ(((Number) value).doubleValue());
				break;
			default:
				// Columns without a setter change nothing and fire no update.
				return;
			}
			fireTableRowsUpdated(row, row);
		}
	}
}
