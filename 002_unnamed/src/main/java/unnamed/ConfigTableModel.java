/*
 * Backs a Swing table with a fixed grid of five rows and five columns, with labels taken from a
 * static string table built once at class load. Each row holds three strings, an Integer and a
 * Boolean. Cells in column 2 and beyond are editable. Each edit is stored and announced to
 * listeners. When the shared DebugConfig has enabled set, every edit is traced to standard output
 * and followed by a printout of the whole grid.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class ConfigTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private String[] columnNames;
	private Object[][] rows;
	final DebugConfig settings;
	/**
	 * Filled only by the static block below; the constructor, setValueAt and dump read entries
	 * from it by index.
	 */
	private static final String[] strings;

	static {
		// Decodes the length-prefixed string table in two passes.
		final String[] decoded = new String[27];
		int count = 0;
		String encoded = "";
		int length = "".length();
		// Each segment's characters are XORed with key ^ mask, where the mask cycles through seven
		// values by index % 7. The character after a segment gives the next segment's length. When
		// the input runs out, a second pass starts with a new key and first length, and the loop
		// ends after that pass.
		int segmentLength = 12;
		int key = 94;
		boolean secondPass = false;
		int position = -1;
		while (true) {
			++position;
			final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 15;
						break;
					}
					case 1: {
						mask = 126;
						break;
					}
					case 2: {
						mask = 80;
						break;
					}
					case 3: {
						mask = 54;
						break;
					}
					case 4: {
						mask = 87;
						break;
					}
					case 5: {
						mask = 124;
						break;
					}
					default: {
						mask = 57;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);
			// Interning lets equal labels share one String instance.
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < length) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (secondPass) {
				break;
			}
			encoded = "";
			length = "".length();
			segmentLength = 5;
			key = 20;
			secondPass = true;
			position = -1;
		}
		strings = decoded;
	}

	ConfigTableModel(final DebugConfig settings) {
		super();
		this.settings = settings;
		// Five headers, one per column; getColumnCount and getColumnName read this array directly.
		this.columnNames = new String[] { ConfigTableModel.strings[12], ConfigTableModel.strings[22], ConfigTableModel.strings[5], ConfigTableModel.strings[23], ConfigTableModel.strings[7] };
		// Row layout is three strings, then an Integer, then a Boolean. Every row follows the same
		// layout, so the classes of row 0 stand for each whole column.
		this.rows = new Object[][] { { ConfigTableModel.strings[25], ConfigTableModel.strings[14], ConfigTableModel.strings[0], new Integer(5), new Boolean(false) }, { ConfigTableModel.strings[9], ConfigTableModel.strings[13], ConfigTableModel.strings[8], new Integer(3), new Boolean(true) }, { ConfigTableModel.strings[20], ConfigTableModel.strings[26], ConfigTableModel.strings[4], new Integer(2), new Boolean(false) }, { ConfigTableModel.strings[16], ConfigTableModel.strings[1], ConfigTableModel.strings[24], new Integer(20), new Boolean(true) }, { ConfigTableModel.strings[18], ConfigTableModel.strings[10], ConfigTableModel.strings[11], new Integer(10), new Boolean(false) } };
	}

	@Override
	public int getColumnCount() {
		return this.columnNames.length;
	}

	@Override
	public int getRowCount() {
		return this.rows.length;
	}

	@Override
	public String getColumnName(final int n) {
		return this.columnNames[n];
	}

	@Override
	public Object getValueAt(final int n, final int n2) {
		return this.rows[n][n2];
	}

	@Override
	public Class<? extends Object> getColumnClass(final int n) {
		// Reads the class from row 0, so columns report String, String, String, Integer and
		// Boolean. Swing picks number and checkbox renderers from these classes.
		return this.getValueAt(0, n).getClass();
	}

	@Override
	public boolean isCellEditable(final int n, final int n2) {
		// Columns 0 and 1 are read-only; column 2 and beyond accept edits.
		return n2 >= 2;
	}

	@Override
	public void setValueAt(final Object o, final int n, final int n2) {
		if (this.settings.enabled) {
			System.out.println(ConfigTableModel.strings[21] + n + n2 + ConfigTableModel.strings[6] + o + ConfigTableModel.strings[3] + o.getClass() + "");
		}
		this.rows[n][n2] = o;
		// Fired after the store, so listeners that re-read the cell see the new value.
		this.fireTableCellUpdated(n, n2);
		if (this.settings.enabled) {
			System.out.println(ConfigTableModel.strings[2]);
			this.dump();
		}
	}

	private void dump() {
		final String[] flags = Strings2.getFlags();
		final int rowCount = this.getRowCount();
		final int columnCount = this.getColumnCount();
		int row = 0;
		// When flags are set, the first pass of each loop skips its bound check.
		boolean skipRowCheck = flags != null;
		// In the fixed five-by-five grid both bounds are positive, so skipping the first check
		// changes no output; each row prints its index followed by its five cell values.
		while (skipRowCheck || row < rowCount) {
			skipRowCheck = false;
			System.out.print(ConfigTableModel.strings[17] + row + "");
			int column = 0;
			boolean skipColumnCheck = flags != null;
			while (skipColumnCheck || column < columnCount) {
				skipColumnCheck = false;
				System.out.print(ConfigTableModel.strings[15] + this.rows[row][column]);
				++column;
			}
			System.out.println();
			++row;
		}
		System.out.println(ConfigTableModel.strings[19]);
	}
}
