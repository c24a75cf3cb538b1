package unnamed;

import javax.swing.table.AbstractTableModel;

class OptionsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private String[] columnNames;
	private Object[][] data;
	final AppConfig config;

	OptionsTableModel(AppConfig conf) {
		config = conf;
		columnNames = new String[] { strings[4], strings[13], strings[22], strings[20], strings[6] };
		data = new Object[][] {
				{ strings[8], strings[0], strings[11], new Integer(5), new Boolean(false) },
				{ strings[1], strings[10], strings[3], new Integer(3), new Boolean(true) },
				{ strings[24], strings[7], strings[2], new Integer(2), new Boolean(false) },
				{ strings[18], strings[9], strings[14], new Integer(20), new Boolean(true) },
				{ strings[12], strings[19], strings[26], new Integer(10), new Boolean(false) } };
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return data.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Object getValueAt(int row, int column) {
		return data[row][column];
	}

	public Class<? extends Object> getColumnClass(int column) {
		return getValueAt(0, column).getClass();
	}

	/*
	 * Disable editing of leftmost two columns
	 */
	public boolean isCellEditable(int row, int column) {
		if (column < 2)
			return false;
		;
		return true;
	}

	public void setValueAt(Object value, int row, int column) {
		if (config.debug)
			System.out.println(strings[16] + row + "" + column + strings[5] + value + strings[17] + value.getClass() + "");
		data[row][column] = value;
		fireTableCellUpdated(row, column);
		if (config.debug) {
			System.out.println(strings[21]);
			dumpTable();
		}
	}

	private void dumpTable() {
		int numRows = getRowCount();
		int numCols = getColumnCount();
		for (int i = 0; i < numRows; i++) {
			System.out.print(strings[25] + i + "");
			for (int j = 0; j < numCols; j++)
				System.out.print(strings[15] + data[i][j]);
			System.out.println();
		}
		System.out.println(strings[23]);
	}

	private static final String[] strings;

	// decodes the packed string table, stored in two parts with different keys
	static {
		String[] table = new String[27];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0005';
		int offset = -1;
		int key = 107;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 99;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[index++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\b';
			offset = -1;
			key = 80;
			secondPart = true;
		}
		strings = table;
	}
}
