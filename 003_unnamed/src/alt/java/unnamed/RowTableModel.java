package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class RowTableModel extends AbstractTableModel {
	private static String bundleKey;
	private List<PropertyKey> columns;
	private final List<RowItem> rows;
	private final String nameKey;
	private final String typeKey;
	private static final String[] strings;

	public RowTableModel(List<RowItem> list, Stream<PropertyKey> stream) {

		String key = getBundleKey();
		nameKey = strings[2];
		typeKey = strings[4];
		rows = new ArrayList<RowItem>();
		NameColumnKey nameColumn = new NameColumnKey(this, strings[2]);
		TypeColumnKey typeColumn = new TypeColumnKey(this, strings[4]);
		columns = new ArrayList<PropertyKey>(Stream.concat(List.of(nameColumn, typeColumn).stream(), stream).toList());
		if (!CollectionUtil.isEmpty(list)) {
			rows.addAll(list);
		}

		if (key != null) {
			return;
		}
		// toggles the shared flag only while no bundle key is set
		Checks.setFlag(!Checks.getFlag());
	}

	public List<RowItem> getRows() {
		return rows;
	}

	public RowItem getRow(int index) {
		return rows.size() <= index ? null : rows.get(index);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column).toString();
	}

	@Override
	public Object getValueAt(int row, int column) {
		String key = getBundleKey();
		if (rows.isEmpty()) {
			return null;
		}
		PropertyKey propertyKey = columns.get(column);
		RowItem item = rows.get(row);
		if (propertyKey.matches(strings[2])) {
			String name = "";
			if (item instanceof NamedRowItem) {
				NamedRowItem namedItem = (NamedRowItem) item;
				if (namedItem.getNameSource() != null) {
					name = namedItem.getDisplayName(true);
					if (key != null) {
						return name;
					}
				}
			}
			if (!(item instanceof TitledRowItem)) {
				return name;
			}
			TitledRowItem titledItem = (TitledRowItem) item;
			return titledItem.getTitle();
		}
		if (propertyKey.matches(strings[4])) {
			return item.getKind().getLabel();
		}
		return item.getValue(propertyKey);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		throw new UnsupportedOperationException(strings[3]);
	}

	public void addRows(List<RowItem> rows) {
		int size = this.rows.size();
		if (rows.size() > 0) {
			this.rows.addAll(rows);
			this.fireTableRowsInserted(size, this.rows.size() - 1);
		}
	}

	public void addColumns(List<PropertyKey> columns) {
		if (columns.size() <= 0) {
			return;
		}
		if (this.columns.addAll(columns) == false) {
			return;
		}

		fireTableStructureChanged();
	}

	public void removeColumns(List<PropertyKey> pKeys) {
		if (pKeys.size() > 0) {
			columns.removeAll(pKeys);

			fireTableStructureChanged();
		}
	}

	public void addRow(RowItem item) {
		int size = rows.size();
		if (rows.add(item) == false) {
			return;
		}
		this.fireTableRowsInserted(size, rows.size() - 1);
	}

	public void removeRow(int index) {
		rows.remove(index);
		this.fireTableRowsDeleted(index, index);
	}

	public Object getCellValue(int index, PropertyKey propertyKey) {
		String key = RowTableModel.getBundleKey();
		RowItem item = rows.get(index);
		if (propertyKey.matches(strings[0])) {
			String name = "";
			if (item instanceof NamedRowItem) {
				NamedRowItem namedItem = (NamedRowItem) item;
				name = namedItem.getDisplayName(true);
				if (key != null) {
					return name;
				}
			}
			if (!(item instanceof TitledRowItem)) {
				return name;
			}
			TitledRowItem titledItem = (TitledRowItem) item;
			return titledItem.getTitle();
		}
		if (propertyKey.matches(strings[1])) {
			return item.getKind().getLabel();
		}
		if (rows.isEmpty()) {
			return null;
		}
		return item.getValue(propertyKey);
	}

	public void clearRows() {
		if (rows.size() > 0) {
			rows.clear();
		}
		fireTableDataChanged();
	}

	public void replaceColumns(List<PropertyKey> list) {
		columns = new ArrayList<PropertyKey>(list);

		fireTableStructureChanged();
	}

	public static void setBundleKey(String bundleKey) {
		RowTableModel.bundleKey = bundleKey;
	}

	public static String getBundleKey() {
		return bundleKey;
	}

	// decodes the string table used by this model
	static {
		String[] decoded = new String[5];
		int count = 0;
		RowTableModel.setBundleKey("");
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int index = -1;
		int salt = 30;
		boolean lastPart = false;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 75;
					break;
				case 3:
					mask = 58;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 110;
					break;
				}
				chars[position] = (char) (chars[position] ^ (salt ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += partLength) < packedLength) {
				partLength = packed.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = "".length();
			partLength = '4';
			index = -1;
			salt = 22;
		}
		strings = decoded;
	}
}
