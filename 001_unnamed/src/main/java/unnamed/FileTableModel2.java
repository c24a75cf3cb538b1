package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class FileTableModel2 extends AbstractTableModel {
	private static final long serialVersionUID = -1849750454719642016L;
	/**
	 * Row indexes passed to this model are positions in this list, shown in list order.
	 */
	List<ExportSource> rows;

	/**
	 * columnNames and columnClasses list the columns in the same order; the column count comes
	 * from the names.
	 */
	String[] columnNames = { Column.FILETYPE.getTitle(), Column.FILEPATH.getTitle(), Column.FILENAME.getTitle(),
			Column.FILEEXT.getTitle(), Column.ID.getTitle(), Column.OUTPUTNAME.getTitle(), Column.POSITION.getTitle(),
			Column.STATUS.getTitle(), Column.STATE.getTitle(), Column.COMMENT.getTitle() };

	Class<?>[] columnClasses = { Column.FILETYPE.getType(), Column.FILEPATH.getType(), Column.FILENAME.getType(),
			Column.FILEEXT.getType(), Column.ID.getType(), Column.OUTPUTNAME.getType(), Column.POSITION.getType(),
			Column.STATUS.getType(), Column.STATE.getType(), Column.COMMENT.getType() };
	final ColumnTable columns;

	/**
	 * Entry 0 prefixes the error log of getValueAt, entry 1 that of setValueAt.
	 */
	private static final String[] logMessages;

	// decodes the packed message table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0016';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 2;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 86;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (66 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		logMessages = decoded;
	}

	FileTableModel2(ColumnTable columns) {
		rows = new ArrayList<>();
		this.columns = columns;
	}

	// notify listeners
	public void fireDataChanged() {
		fireTableDataChanged();
	}

	public void fireRowsUpdated(int start, int end) {
		fireTableRowsUpdated(start, end);
	}

	/**
	 * Redraws the whole table rather than reporting the one removed row.
	 */
	public void removeRow(int i) {
		rows.remove(i);
		fireDataChanged();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/** used by table view for data retrieval */
	@Override

	public Object getValueAt(final int row, final int column) {
		try {
			// return the properties of rows
			switch (ColumnTable.columnTypes[column]) {
			case FILETYPE:
				return rows.get(row).getFileType();
			case FILEPATH:
				return rows.get(row).getFilePath();
			case FILENAME:
				return rows.get(row).getFileName();
			case FILEEXT:
				return rows.get(row).getFileExtension();
			case ID:
				return rows.get(row).getId();
			case OUTPUTNAME:
				return rows.get(row).getOutputName();
			case POSITION:
				return rows.get(row).getPosition();
			case STATE:
				return rows.get(row).getState();
			case STATUS:
				return rows.get(row).getStatus();
			case COMMENT:
				return rows.get(row).getComment();
			}
		} catch (final Exception e) {
			Log.logger.error(logMessages[0] + e.toString());
		}
		return null;
	}

	public List<ExportSource> getRows() {
		return rows;
	}

	public ExportSource getRow(final int row) {
		return rows.get(row);
	}

	public int addRow(ExportSource r) {
		rows.add(r);
		// The new row is last, so adding a fifth row gives index 4.
		final int idx = getRowCount() - 1;
		fireDataChanged();
		return idx;
	}

	@Override
	public String getColumnName(final int column) {
		return columnNames[column];
	}

	/* JTable uses this method to determine the default renderer/ editor */
	@Override
	public Class<?> getColumnClass(final int column) {
		return getValueAt(0, column).getClass();
	}

	/* Allow editing? */
	@Override
	public boolean isCellEditable(final int row, final int column) {
		return false;
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		// Only a known column set without an error reports an update, and only for that row.
		boolean dataChanged = true;
		try {
			switch (ColumnTable.columnTypes[column]) {
			case FILETYPE:
				rows.get(row).setFileType((FileType2) value);
				break;
			// Name, path and extension all go through setFile with the given text.
			case FILENAME:
				rows.get(row).setFile((String) value);
				break;
			case FILEPATH:
				rows.get(row).setFile((String) value);
				break;
			case FILEEXT:
				rows.get(row).setFile((String) value);
				break;
			case ID:
				// The cast unboxes an Integer; null or another type ends in the catch below.
				rows.get(row).setId((int) value);
				break;
			case OUTPUTNAME:
				rows.get(row).setOutputName((String) value);
				break;
			case POSITION:
				rows.get(row).setPosition((String) value);
				break;
			case STATE:
				rows.get(row).setState((int) value);
				break;
			case STATUS:
				rows.get(row).setStatus((int) value);
				break;
			case COMMENT:
				rows.get(row).setComment((String) value);
				break;
			default:
				dataChanged = false;
				break;
			}
		} catch (final Exception e) {
			Log.logger.error(logMessages[1] + e.toString());
			dataChanged = false;
		}
		if (dataChanged)
			fireRowsUpdated(row, row);
	}
}
