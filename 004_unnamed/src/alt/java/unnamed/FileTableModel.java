/*
 * Swing table model that presents a list of FileRecord objects as rows and reads and writes cells
 * through FileRecord getters and setters. The FileTable given to the constructor decides which
 * ColumnKey each column index maps to, while header names come from a fixed array. Every change to
 * the rows fires a table event so attached views repaint. Cell reads and writes that throw are
 * caught, logged with one of two messages built at class load, and leave the cell unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.Logger;

class FileTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -1849750454719642016L;
	/**
	 * getRows returns this list itself, so callers that change it directly must then call refresh
	 * or notifyRowsUpdated, or views keep showing stale data.
	 */
	List<FileRecord> rows = new ArrayList<FileRecord>();
	   /**
	    * getColumnName indexes this array directly, but getValueAt maps the index through
	    * columns.columns, so header order and content order only match when both use the same
	    * sequence.
	    */
	   String[] columnNames = { ColumnKey.FILETYPE.getLabel(), ColumnKey.FILEPATH.getLabel(), ColumnKey.FILENAME.getLabel(),ColumnKey.FILEEXT.getLabel(), ColumnKey.ID.getLabel(), ColumnKey.OUTPUTNAME.getLabel(),
			   ColumnKey.POSITION.getLabel(), ColumnKey.STATUS.getLabel(),ColumnKey.STATE .getLabel(), ColumnKey.COMMENT.getLabel() };
	
	Class<?>[] columnClasses = { ColumnKey.FILETYPE.getValueClass(), ColumnKey.FILEPATH.getValueClass(), ColumnKey.FILENAME.getValueClass(),ColumnKey.FILEEXT.getValueClass(), ColumnKey.ID.getValueClass(), ColumnKey.OUTPUTNAME.getValueClass(),
			   ColumnKey.POSITION.getValueClass(), ColumnKey.STATUS.getValueClass(),ColumnKey.STATE.getValueClass(), ColumnKey.COMMENT.getValueClass() };
	
	/**
	 * Its columns array maps a column index to a ColumnKey for getValueAt and setValueAt.
	 */
	final FileTable columns;
	/*
	 * Refresh all rows in the table
	 */
	public void refresh() {

		// Signals that any row, and the row count, may have changed, so listeners reread the whole
		// model.
		fireTableDataChanged();
	}

	public void notifyRowsUpdated(int firstRow,int lastRow) {

		// Both bounds are inclusive row indices.
		fireTableRowsUpdated(firstRow,lastRow);
	}

	public void removeRow(int row) {
		// List.remove(int) shifts every later row down by one, so a full data-changed event is
		// fired rather than an update for a single row.
		rows.remove(row);
		fireTableDataChanged();
	}

	FileTableModel(FileTable f) {
		this.columns = f;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			// A row or column index out of range throws inside the try, so the catch below logs it
			// and the method returns null.
			switch (columns.columns[columnIndex]) {
			case FILETYPE:
				return rows.get(rowIndex).getFileType();

			case FILEPATH:
				return rows.get(rowIndex).getFilePath();

			case FILENAME:
				return rows.get(rowIndex).getFileName();

			case FILEEXT:
				return rows.get(rowIndex).getFileExt();

			case ID:
				return rows.get(rowIndex).getId();

			case OUTPUTNAME:
				return rows.get(rowIndex).getOutputName();

			case POSITION:
				return rows.get(rowIndex).getPosition();

			case STATE:
				return rows.get(rowIndex).getState();

			case STATUS:
				return rows.get(rowIndex).getStatus();

			case COMMENT:
				return rows.get(rowIndex).getComment();

			}
		} catch(Exception e) {
			Log.logger.error(logMessages[0]+e.toString());
		}
		return null;
	}

	public List<FileRecord> getRows() {
		return rows;
	}

	public FileRecord getRow(int row) {
		return rows.get(row);
	}

	/**
	 * Adds a row to the table and refresh all data in the table
	 * 
	 * @param rmr
	 *            The row to be added in the table
	 */
	public int addRow(FileRecord rmr) {
		rows.add(rmr);
		// Computed after the add, so it is the new row's index: a list of 3 rows grows to 4 and
		// this returns 3.
		int rowNumber = getRowCount() - 1;
		fireTableDataChanged();
		return rowNumber;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return this.columnNames[columnIndex];
	}


	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The class is the runtime type of row 0's value in that column.
		return getValueAt(0,columnIndex).getClass();
	}
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// With no cell editable, a JTable never calls setValueAt from user editing; only code
		// calls it.
		return false;
	}
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Stays true unless the default branch runs, in which case no update event is fired.
		boolean update = true;
		// a non-zero flag lets each column fall through to the following ones
		int flag = FileRecord.getFlag();
		FileRecord row = null;
		try {
			switch (columns.columns[columnIndex]) {
			case FILETYPE:
				row = rows.get(rowIndex);
				row.setFileType((LocationType) aValue);
				if (flag == 0)
					break;
				
			case FILEPATH:
				row = rows.get(rowIndex);
				row.setFilePath((String) aValue);
				if (flag == 0)
					break;
				
			case FILENAME:
				row = rows.get(rowIndex);
				row.setFilePath((String) aValue);
				if (flag == 0)
					break;

			case FILEEXT:
				row = rows.get(rowIndex);
				row.setFilePath((String) aValue);
				if (flag == 0)
					break;

			case ID:
				row = rows.get(rowIndex);
				row.setId((int) aValue);
				if (flag == 0)
					break;

			case OUTPUTNAME:
				row = rows.get(rowIndex);
				row.setOutputName((String) aValue);
				if (flag == 0)
					break;

			case POSITION:
				row = rows.get(rowIndex);
				row.setPosition((String) aValue);
				if (flag == 0)
					break;

			case STATUS:
				row = rows.get(rowIndex);
				row.setStatus((int) aValue);
				if (flag == 0)
					break;

			case STATE:
				row = rows.get(rowIndex);
				row.setState((int) aValue);
				if (flag == 0)
					break;

			case COMMENT:
				row = rows.get(rowIndex);
				row.setComment((String) aValue);
				if (flag == 0)
					break;

			default:
				update = false;
				break;
			}

			// notify listeners that the data changed
			if(update) {
				this.fireTableRowsUpdated(rowIndex, columnIndex);
			}
		} catch (Exception e) {
			// A value of the wrong type (ClassCastException) or a bad index lands here; the
			// setters before the failure have already run.
			Log.logger.error(logMessages[1] + e.toString());
		}
	}
	
    /**
     * Built once at class load; entry 0 prefixes getValueAt errors and entry 1 prefixes setValueAt
     * errors.
     */
    private static final String[] logMessages = decodeLog("");

    // Decodes the log message table: chunks prefixed by their length, each char xor-ed with a rotating key
    private static String[] decodeLog(String encoded) {
        // Two slots, one for each message used by the model.
        String[] rval = new String[2];
        int next = 0;
        int length = encoded.length();
        // Length of the first chunk; every later chunk's length is read from the character just
        // before it.
        char chunk = '\u0016';
        int i = -1;

        while (true) {
            i++;
            char[] chars = encoded.substring(i, i + chunk).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 28;
                        break;
                    case 4:
                        key = 48;
                        break;
                    case 5:
                        key = 119;
                        break;
                    default:
                        key = 127;
                        break;
                }
                // Each character is XORed with 117 XOR a key chosen by position modulo 7, so the
                // key pattern repeats every seven characters within a chunk.
                chars[k] = (char) (chars[k] ^ (117 ^ key));
                k++;
            } while (k < chars.length);
            rval[next++] = new String(chars).intern();
            // i moves to the character after the chunk; if text remains, that character is the
            // next length and the i++ at the loop top steps past it, e.g. a 3-long chunk at 0 puts
            // the next length at 3 and its text from 4.
            if ((i += chunk) < length) {
                chunk = encoded.charAt(i);
            } else {
                return rval;
            }
        }
    }
}
