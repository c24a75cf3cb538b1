/*
 * Table model listing Document3 entries, each wrapped in an ItemWrapper that also carries a
 * per-row selection flag. The columns come from ColumnType2: getValueAt maps each column to a
 * document field or property, formats dates, and derives an up-to-date or outdated state. Only the
 * selection column can be edited. addProject lets in only visible, undeleted documents whose
 * project is published. Lookup and removal compare documents by identity, not equals. Log messages
 * and date patterns come from a five-entry string table built in the static block.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ItemTableModel4 extends AbstractTableModel {

	private static final long serialVersionUID = -1849750454719642016L;
	private AppContext3 context = null;

	/**
	 * Package-visible; code that changes this list directly has to fire its own table events, as
	 * addProject and removeRow do.
	 */
	List<ItemWrapper> rows = new ArrayList<ItemWrapper>();

	public ItemTableModel4(AppContext3 context2) {
		this.context = context2;
	}

	/**
	 * Tells listeners to reread every cell without changing the rows.
	 */
	public void refresh() {
		this.fireTableDataChanged();
	}

	/**
	 * Matches by reference (==), so an equal but distinct Document3 is not found.
	 */
	public boolean containsItem(Document3 proj) {
		Iterator<ItemWrapper> it = this.rows.iterator();
		while (it.hasNext()) {
			ItemWrapper pw = it.next();
			Object item = pw.getDocument();
			if ((item instanceof Document3) && item == proj) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false when the document is not present; otherwise removes its first matching row.
	 */
	public boolean removeItem(Document3 proj) {
		int i = indexOfItem(proj);
		if (i == -1)
			return false;
		removeRow(i);
		return true;
	}

	/**
	 * Returns the first row whose wrapped document is this exact object, or -1.
	 */
	public int indexOfItem(Document3 it) {
		for (int i = 0; i < this.rows.size(); i++) {
			ItemWrapper pw = this.rows.get(i);
			Object item = pw.getDocument();
			if ((item instanceof Document3) && item == it) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fires a full data change rather than a row deletion, so listeners reread the whole table.
	 */
	public void removeRow(int row) {
		this.rows.remove(row);
		this.fireTableDataChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return this.rows.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// The table shows one fewer column than there are ColumnType2 constants.
		return ColumnType2.values().length - 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int ind) {
		return ColumnType2.fromIndex(ind).getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int ind) {
		return ColumnType2.fromIndex(ind).getColumnClass();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		// Out-of-range rows and documents without a local path give null; the latter is also
		// logged with message 1.
		Document3 proj = this.getProjectAt(row);

		if (proj == null)
			return null;
		if (proj.getLocalPath() == null) {
			Log.logger.error(labels[1]);
			return null;
		}

		// index serves two roles: its presence in a stored date chooses formatted parsing over
		// epoch milliseconds, and its last occurrence in a path marks where the file name starts.
		String index = ""; //$NON-NLS-1$
		String dt = ""; //$NON-NLS-1$

		Object ret = null;
		try {
			switch (ColumnType2.fromIndex(col)) {
			case selectedColumn:
				ret = rows.get(row).isSelected();
				break;
			case nameGroupColumn:
				ret = proj.getName();
				break;
			case idColumn:
				ret = proj.getId();
				break;
			case datePartageColumn:
				// A missing date leaves the cell empty; otherwise the parsed date is reformatted
				// with pattern 0.
				dt = proj.getProperty(PropertyKey.DATE);
				if (dt == null)
					return null;
				Date d = null;
				if (dt.contains(index)) {
					SimpleDateFormat dateFormat = TimeUtils
							.createFormat24();
					d = dateFormat.parse(dt);
				} else {
					d = new Date(Long.parseLong(dt));
				}
				return TimeUtils.formatDateWith(d,
						labels[0]);
			case nbItemGroup:
				// The count lives in a one-element array because a lambda cannot assign to a local
				// variable.
				final int[] i = { 0 };
				proj.forEachChildPage((m) -> {
					i[0]++;
				});
				ret = i[0];
				break;
			case nbChildGroup:
				ret = proj.getChildCount();
				break;
			case etatColumn:
				String dts = proj.getProperty(PropertyKey.DATE);
				if (dts == null)
					return null;
				Date d_ = null;
				if (dts.contains(index)) {
					SimpleDateFormat dateFormat = TimeUtils
							.createFormat24();
					d_ = dateFormat.parse(dts);
				} else {
					d_ = new Date(Long.parseLong(dts));
				}
				// Outdated when the stored date falls before the document's timestamp, so an equal
				// time counts as up to date.
				if (d_.before(new Date(proj.getTimestamp()))) {
					ret = EntryState.OUTDATED;
				} else {
					ret = EntryState.UP_TO_DATE;
				}
				break;
			case partageColumn:
				if (proj.getLocalPath() != null)
					ret = true;
				else
					ret = false;
				break;
			case fileNameColumn:
				// A missing path is logged with message 4 and shown as an empty string.
				String str = proj.getProperty(PropertyKey.PATH);
				if (str == null) {
					Log.logger.error(labels[4]);
				}
				// Keeps the text after the last separator; if there is none, lastIndexOf gives -1
				// and the whole path is kept. For example, "a/b/c.txt" split on "/" gives "c.txt".
				if (str != null)
					ret = str.substring(str.lastIndexOf(index) + 1);
				else
					ret = ""; //$NON-NLS-1$
				break;
			case projectNameColumn:
				// Shows the version from the current AppContext5 configuration, so every row shows
				// the same value.
				ret = AppContext5
						.getCurrent().getConfig()
						.getVersion();
				break;
			case originUserColumn:
				ret = proj.getProperty(PropertyKey.NAME);
				break;
			case originDateColumn:
				// The publish date is formatted with pattern 2.
				ret = TimeUtils
						.formatDateWith(proj.getPublishDate(),
								labels[2]);
				break;
			case keyColumn:
				// Same extraction as the file name column, but a missing path logs message 3.
				String str2 = proj.getProperty(PropertyKey.PATH);
				if (str2 == null) {
					Log.logger.error(labels[3]);
				}
				if (str2 != null)
					ret = str2.substring(str2.lastIndexOf(index) + 1);
				else
					ret = ""; //$NON-NLS-1$
				break;
			}
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
		return ret;
	}

	/**
	 * Bounds-checked, so getValueAt can be called with any row index; getItem below does no such
	 * check.
	 */
	private Document3 getProjectAt(int row) {
		ItemWrapper proj = null;
		if ((row >= 0) && (row < this.rows.size()))
			proj = this.rows.get(row);
		if (proj != null) {
			return proj.getDocument();
		}
		return null;
	}

	public ItemWrapper getItem(int i) {
		return this.rows.get(i);
	}

	/**
	 * Rejected documents are dropped silently. There is no duplicate check, so the same document
	 * can appear in two rows.
	 */
	public void addProject(Document3 proj) {
		if (proj.isHidden() || proj.isDeleted()) {
			return;
		}
		if (!proj.getProject().isPublished()) {
			return;
		}
		ItemWrapper pw = new ItemWrapper(proj);

		this.rows.add(pw);
		this.fireTableDataChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col) {
		// The selection checkbox is the only editable cell.
		if (col == ColumnType2.selectedColumn.getIndex()) {
			return true;
		} else {

			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int,
	 * int)
	 */
	public void setValueAt(Object val, int row, int col) {

		// A value that is not a Boolean makes the cast throw; the error is logged at debug level
		// and the flag stays as it was.
		try {
			switch (ColumnType2.fromIndex(col)) {
			case selectedColumn:
				rows.get(row).setSelected(Boolean.class.cast(val));
				this.fireTableRowsUpdated(row, row);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
	}

	// The labels are stored in two length-prefixed, xor-encoded parts.
	static {
		String decoded[] = new String[5];
		int count = 0;
		String data = "";
		int len = data.length();
		int chunkLength = 19;
		int key = 76;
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
					mask = 97;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 80;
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
			chunkLength = 'F';
			off = -1;
			key = 56;
			lastPart = true;
		}
		labels = decoded;
	}

	/**
	 * Message 1, 3 and 4 are log texts; entries 0 and 2 are date patterns for
	 * TimeUtils.formatDateWith.
	 */
	private static final String labels[];
}
