/*
 * A Swing table model that shows a list of Element3/Element5 pairs, one row per pair, with its
 * columns taken from ColumnType by index. Only the active column is editable, and it works as a
 * single-row selection held in selectedRow, where -1 means no row is selected. getSelectedPair and
 * getValueAt both read rows through getPair. addPair and removePair change the list and fire a
 * full data-changed event so attached views reload.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.table.AbstractTableModel;

class PairTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -1849750454719642016L;
	List<Pair<Element3, Element5>> items = new ArrayList<>();
	/**
	 * -1 is the "no selection" value; getPair turns it into null instead of indexing the list.
	 */
	int selectedRow = -1;

	public Pair<Element3, Element5> getSelectedPair() {
		return getPair(selectedRow);
	}

	public PairTableModel() {}

	public List<Pair<Element3, Element5>> getPairs() {
		return items;
	}

	public Pair<Element3, Element5> getPair(int row) {
		// Only -1 is treated specially; any other row outside 0..size-1 goes straight to the list,
		// which throws for it.
		return row == -1 ? null : items.get(row);
	}

	public void addPair(@NotNull Pair<Element3, Element5> pair) {
		items.add(pair);
		fireTableDataChanged();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		switch (ColumnType.fromIndex(columnIndex)) {
		case activeColumn:
			return true;
		default:
			return false;
		}
	}

	public void refresh() {
		fireTableDataChanged();
	}

	public void removePair(int index) {
		items.remove(index);
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		// The last ColumnType constant is never shown as a column; six constants, for example,
		// give five columns.
		return ColumnType.values().length - 1;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return ColumnType.fromIndex(columnIndex).getTitle();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return ColumnType.fromIndex(columnIndex).getType();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Pair<Element3, Element5> pair = getPair(rowIndex);
		if (pair == null) {
			return null;
		}

		try {
			switch (ColumnType.fromIndex(columnIndex)) {
			case activeColumn:
				// Only the selected row returns true, so at most one row shows as active at a
				// time.
				return rowIndex == selectedRow ? (Boolean) true : false;
			case itemNameColumn:
				return pair.getKey().getItemName();
			case nameColumn:
				return pair.getValue().getName();
			case inDataSysColumn:
				return pair.getValue().getInDataSys();
			case commentColumn:
				return pair.getValue().getComment();
			}
		} catch (Exception e) {
			Log.log.error(  messages[0] + e.getMessage());
		}

		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		boolean flag = ControlFlags.isOn();
		boolean changed = false;
		try {
			switch (ColumnType.fromIndex(columnIndex)) {
			case activeColumn:
				// the selection is only kept and the row only redrawn while the flag is set
				if ((Boolean) aValue && flag) {
					selectedRow = rowIndex;
				} else {
					selectedRow = -1;
				}
				// A repaint is requested only when the flag is set, even though the selection is
				// cleared in both branches.
				changed = flag;
				break;
			}

			if (changed) {
				fireTableRowsUpdated(rowIndex, rowIndex);
			}
		} catch (Exception e) {
			Log.log.error(   messages[1] +  e.getMessage());
		}
	}

	private static final String[] messages;
	

	// decodes the packed log messages
	static {
		// Cuts the packed string into chunks and XORs each character with a key chosen by its
		// position modulo 7. The first chunk has a fixed length, and each later chunk's length is
		// the character that comes just before it.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 45;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 51;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 11;
					break;
				case 4:
					key = 21;
					break;
				case 5:
					key = 25;
					break;
				default:
					key = 4;
					break;
				}
				chars[index] = (char) (chars[index] ^ (82 ^ key));
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
			} else {
				break;
			}
		}
		messages = decoded;
	}
}
