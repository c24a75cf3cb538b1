package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

// the rows of a FileTable2: one image file entry per row, its values by the table's file columns
public class ImageFileTableModel extends AbstractTableModel {

	private final List<ImageFileEntry> entries = new ArrayList<>();

	// the model of the given table's rows
	public ImageFileTableModel(FileTable2 table) {
	}

	@Override
	public int getRowCount() {
		return entries.size();
	}

	@Override
	public int getColumnCount() {
		return FileTable2.columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return FileTable2.columns[column].name();
	}

	@Override
	public Object getValueAt(int row, int column) {
		ImageFileEntry entry = entries.get(row);
		// Columns are looked up through FileTable2.columns, so the model's column order follows
		// that array.
		switch (FileTable2.columns[column]) {
		case fileNameColumn:
			return entry.getFile().getName();
		case nameColumn:
			return entry.getBaseName();
		case FILETYPE:
			return entry.getImageType();
		case STATUS:
			// A missing status shows as an empty cell.
			return entry.getStatus() != null ? entry.getStatus() : "";
		case stateColumn:
			return entry.getProgress();
		case idColumn:
			return entry.getPageIndex();
		default:
			return "";
		}
	}

	public void clear() {
		int size = entries.size();
		if (size > 0) {
			entries.clear();
			// The event is fired after clearing, covering the old rows 0 to size - 1; nothing
			// fires when the model is already empty.
			fireTableRowsDeleted(0, size - 1);
		}
	}

	// adds the entry as the last row; its row index
	public int addEntry(ImageFileEntry entry) {
		int row = entries.size();
		entries.add(entry);
		fireTableRowsInserted(row, row);
		return row;
	}

	public ImageFileEntry getEntry(int row) {
		return entries.get(row);
	}

	public List<ImageFileEntry> getEntries() {
		// The live list is returned; changes made through it fire no table events.
		return entries;
	}

	public void removeRow(int row) {
		entries.remove(row);
		// Entries after the removed one move up by one, so their row indexes are renumbered before
		// the event fires.
		for (int i = row; i < entries.size(); i++) {
			entries.get(i).setRowIndex(i);
		}
		fireTableRowsDeleted(row, row);
	}
}
