/*
 * Table model for a download list, one row per File, with name, status, size and progress columns
 * taken from a DownloadItem. Rows live in a list that fixes their order and in a map from File to
 * item, so progress reports that arrive by file can find their row. addFile must be called for a
 * file before updateProgress can affect it; progress comes in as a percent and is stored as a
 * fraction. Column titles come from a table of six strings built in the static block, and which
 * titles appear depends on whether Downloads.getDirectory() returns null.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class DownloadTableModel extends AbstractTableModel {

	/**
	 * Row order; the row index is the position in this list.
	 */
	private List<DownloadItem> items = new ArrayList<DownloadItem>(25);
	/**
	 * Kept in step with items by addFile; a file added twice gets two rows, but the map points
	 * only at the newer item.
	 */
	private Map<File, DownloadItem> itemsByFile = new HashMap<File, DownloadItem>(
			25);
	final Downloads parent;

	public DownloadTableModel(Downloads parent) {
		super();
		this.parent = parent;
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(final int columnIndex) {
		// With no directory, columns 0, 1 and 2 take titles 0, 1 and 4; with a directory, every
		// column takes title 5.
		String s = Downloads.getDirectory();
		switch (columnIndex) {
		case 0:
			return (s == null) ? labels[0] : labels[5];
		case 1:
			return (s == null) ? labels[1] : labels[5];
		case 2:
			return (s == null) ? labels[4] : labels[5];
		case 3:
			return labels[5];
		default:
			// Any index outside 0 to 3 falls back to title 2.
			return labels[2];
		}
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// A column outside 0 to 3 leaves ret null, so the cell is empty.
		DownloadItem item = items.get(rowIndex);
		Object ret = null;
		switch (columnIndex) {
		case 0:
			ret = item.getName();
			break;
		case 1:
			ret = item.getStatus();
			break;
		case 2:
			ret = item.getSize();
			break;
		case 3:
			ret = item.getProgress();
			break;
		}
		return ret;
	}

	/**
	 * Only the progress column can be written, and only with a Float; any other column or value
	 * type is ignored without error.
	 */
	@Override
	public void setValueAt(final Object value, final int rowIndex,
			final int columnIndex) {
		DownloadItem item = items.get(rowIndex);
		switch (columnIndex) {
		case 3:
			if (value instanceof Float) {
				item.setProgress(((Float) value));
			}
			break;
		}
	}

	public void addFile(File f) {
		// The new item gets entry 3 of the decoded strings, passed to the DownloadItem
		// constructor.
		DownloadItem d = new DownloadItem(parent, f, labels[3]);
		itemsByFile.put(f, d);
		items.add(d);
		// The new row is always the last one, so first and last index are both size - 1.
		this.fireTableRowsInserted(items.size() - 1, items.size() - 1);
	}

	/**
	 * i is a percent: 45 becomes 0.45f in column 3. A file never passed to addFile is ignored.
	 * indexOf scans the list, so the cost grows with the number of rows.
	 */
	protected void updateProgress(File file, int i) {
		DownloadItem item = itemsByFile.get(file);
		if (item != null) {
			final int ind = items.indexOf(item);
			setValueAt(((float) i / (float) 100), ind, 3);
			fireTableCellUpdated(ind, 3);
		}
	}

	private static final String[] labels;

	// The labels are stored in two length-prefixed, xor-encoded parts.
	static {
		String decoded[] = new String[6];
		int count = 0;
		String data = "";
		int len = data.length();
		int chunkLength = 4;
		int key = 7;
		boolean lastPart = false;
		int off = -1;
		while (true) {
			off++;
			char chars[] = data.substring(off, off + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 93;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 13;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);

			decoded[count++] = (new String(chars)).intern();
			if ((off += chunkLength) < len) {
				chunkLength = data.charAt(off);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			len = "".length();
			chunkLength = 4;
			off = -1;
			key = 32;
			lastPart = true;
		}
		labels = decoded;
	}

}
