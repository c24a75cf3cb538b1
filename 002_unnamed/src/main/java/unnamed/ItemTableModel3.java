/*
 * Presents a list of DataSource2 items as Swing table rows, with one column per PropertyKey. The
 * column list always starts with a name column and a value column, followed by any keys the caller
 * streams in. getValueAt picks the cell by matching the column key. The name column gives a
 * display name or a document title, and the value column gives the item's values as display text.
 * Any other key is looked up on the item. The add, remove, clear and set methods change the two
 * lists and then fire the matching table event so attached views redraw. A static block fills a
 * string table that supplies the two built-in column keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class ItemTableModel3 extends AbstractTableModel
{
	private List<PropertyKey> columns;
	private final List<DataSource2> items;
	private final String nameKey;
	private final String valueKey;
	/**
	 * Settable through setStrings and read through getStrings; the static block resets it to null
	 * before building the table.
	 */
	private static String[] sharedStrings;
	private static final String[] strings;

	public List<DataSource2> getItems() {
		return this.items;
	}

	public ItemTableModel3(final List<DataSource2> list, final Stream<PropertyKey> stream) {
		final String[] strings = getStrings();
		this.nameKey = ItemTableModel3.strings[0];
		this.valueKey = ItemTableModel3.strings[1];
		this.items = new ArrayList<DataSource2>();
		final NameColumn hd = new NameColumn(this, ItemTableModel3.strings[0]);
		final ValueColumn he = new ValueColumn(this, ItemTableModel3.strings[1]);
		try {
			// Copied into a new ArrayList because Stream.toList returns an unmodifiable list, and
			// addColumns and removeColumns change this list in place.
			this.columns = new ArrayList<PropertyKey>(Stream.concat(List.of(hd, he).stream(), stream).toList());
			// Items are copied into the model's own list, so later changes to the caller's list do
			// not change the rows.
			if (!CollectionHelper.isEmpty((Collection)list)) {
				this.items.addAll(list);
			}
		}
		catch (UnsupportedOperationException ex) {
			throw toThrow(ex);
		}
		try {
			if (strings != null) {
				Logger2.log("");
			}
		}
		catch (UnsupportedOperationException ex2) {
			throw toThrow(ex2);
		}
	}

	public DataSource2 getItem(final int n) {
		try {
			// Any index at or past the end gives null instead of an exception; negative indices
			// still reach List.get and throw.
			if (this.items.size() <= n) {
				return null;
			}
		}
		catch (UnsupportedOperationException ex) {
			throw toThrow(ex);
		}
		return this.items.get(n);
	}

	@Override
	public int getRowCount() {
		return this.items.size();
	}

	@Override
	public int getColumnCount() {
		return this.columns.size();
	}

	@Override
	public String getColumnName(final int n) {
		return this.columns.get(n).toString();
	}

	@Override
	public Object getValueAt(final int n, final int n2) {
		final String[] strings = getStrings();
		try {
			// With no items every cell reads as null, whatever the indices.
			if (this.items.isEmpty()) {
				return null;
			}
		}
		catch (UnsupportedOperationException ex) {
			throw toThrow(ex);
		}
		final PropertyKey attribute = this.columns.get(n2);
		final DataSource2 dataSource2 = this.items.get(n);
		// Name column: a BaseSolid with a reference yields its display name, and a Document3
		// yields its title. Any other item yields the empty string.
		if (attribute.matches(ItemTableModel3.strings[0])) {
			String d = "";
			if (dataSource2 instanceof BaseSolid && ((BaseSolid)dataSource2).getReference() != null) {
				final BaseSolid baseSolid = (BaseSolid)dataSource2;
				d = baseSolid.getDisplayName(true);
				try {
					// When the shared strings are set, a BaseSolid falls through to the Document3
					// check and keeps its display name only if it is not a Document3.
					if (strings == null) {
						return d;
					}
				}
				catch (UnsupportedOperationException ex2) {
					throw toThrow(ex2);
				}
			}
			try {
				if (!(dataSource2 instanceof Document3)) {
					return d;
				}
			}
			catch (UnsupportedOperationException ex3) {
				throw toThrow(ex3);
			}
			final Document3 document3 = (Document3)dataSource2;
			return document3.getTitle();
		}
		try {
			// The value column renders every value of the item as one display string.
			if (attribute.matches(ItemTableModel3.strings[1])) {
				return dataSource2.getValues().toDisplayString();
			}
		}
		catch (UnsupportedOperationException ex4) {
			throw toThrow(ex4);
		}
		// Any other column key is passed to the item itself.
		final Object b = dataSource2.getValue(attribute);
		return b;
	}

	@Override
	public boolean isCellEditable(final int n, final int n2) {
		return false;
	}

	@Override
	public void setValueAt(final Object o, final int n, final int n2) {
		throw new UnsupportedOperationException(ItemTableModel3.strings[4]);
	}

	public void addItems(final List<DataSource2> c) {
		final int size = this.items.size();
		try {
			if (c.size() <= 0) {
				return;
			}
		}
		catch (UnsupportedOperationException ex) {
			throw toThrow(ex);
		}
		this.items.addAll(c);
		// Rows are announced as a block from the old size to the new last index. For example, 3
		// items plus 2 added gives rows 3 to 4. An empty list returns early and fires nothing.
		this.fireTableRowsInserted(size, this.items.size() - 1);
	}

	public void addColumns(final List<PropertyKey> list) {
		try {
			if (list.size() <= 0) {
				return;
			}
		}
		catch (UnsupportedOperationException ex) {
			throw toThrow(ex);
		}
		try {
			// addAll returns false when nothing changed, and then no structure event is fired.
			if (!this.columns.addAll(list)) {
				return;
			}
		}
		catch (UnsupportedOperationException ex2) {
			throw toThrow(ex2);
		}
		try {
			this.fireTableStructureChanged();
		}
		catch (UnsupportedOperationException ex3) {
			throw toThrow(ex3);
		}
	}

	public void removeColumns(final List<PropertyKey> list) {
		try {
			// Fires a structure change for any non-empty list, even if none of its keys was
			// present.
			if (list.size() > 0) {
				this.columns.removeAll(list);
				this.fireTableStructureChanged();
			}
		}
		catch (UnsupportedOperationException ex) {
			throw toThrow(ex);
		}
	}

	public void addItem(final DataSource2 dataSource2) {
		final int size = this.items.size();
		try {
			if (this.items.add(dataSource2)) {
				this.fireTableRowsInserted(size, this.items.size() - 1);
			}
		}
		catch (UnsupportedOperationException ex) {
			throw toThrow(ex);
		}
	}

	public void removeItem(final int n) {
		// An out-of-range index throws from List.remove before the event, so listeners are never
		// told about a row that was not removed.
		this.items.remove(n);
		this.fireTableRowsDeleted(n, n);
	}

	public Object getValue(final int n, final PropertyKey attribute) {
		final String[] strings = getStrings();
		final DataSource2 dataSource2 = this.items.get(n);
		// Matches against keys 3 and 2, not the 0 and 1 used by getValueAt. Unlike getValueAt, the
		// BaseSolid branch here does not require a reference.
		if (attribute.matches(ItemTableModel3.strings[3])) {
			String d = "";
			if (dataSource2 instanceof BaseSolid) {
				final BaseSolid baseSolid = (BaseSolid)dataSource2;
				d = baseSolid.getDisplayName(true);
				try {
					if (strings == null) {
						return d;
					}
				}
				catch (UnsupportedOperationException ex) {
					throw toThrow(ex);
				}
			}
			try {
				if (!(dataSource2 instanceof Document3)) {
					return d;
				}
			}
			catch (UnsupportedOperationException ex2) {
				throw toThrow(ex2);
			}
			final Document3 document3 = (Document3)dataSource2;
			return document3.getTitle();
		}
		try {
			if (attribute.matches(ItemTableModel3.strings[2])) {
				return dataSource2.getValues().toDisplayString();
			}
		}
		catch (UnsupportedOperationException ex3) {
			throw toThrow(ex3);
		}
		try {
			if (this.items.isEmpty()) {
				return null;
			}
		}
		catch (UnsupportedOperationException ex4) {
			throw toThrow(ex4);
		}
		final Object b = dataSource2.getValue(attribute);
		return b;
	}

	public void clear() {
		try {
			if (this.items.size() > 0) {
				this.items.clear();
			}
		}
		catch (UnsupportedOperationException ex) {
			throw toThrow(ex);
		}
		// Fired even when the list was already empty.
		this.fireTableDataChanged();
	}

	public void setColumns(final List<PropertyKey> list) {
		// Replaces every column, including the name and value columns, unless the caller's list
		// contains them. The copy keeps later changes to the caller's list out of the model.
		this.columns = new ArrayList<PropertyKey>(list);
		this.fireTableStructureChanged();
	}

	public static void setStrings(final String[] sharedStrings) {
		ItemTableModel3.sharedStrings = sharedStrings;
	}

	public static String[] getStrings() {
		return ItemTableModel3.sharedStrings;
	}

	/**
	 * Returns its argument unchanged, so each throw toThrow(ex) rethrows the original exception.
	 */
	private static UnsupportedOperationException toThrow(final UnsupportedOperationException ex) {
		return ex;
	}

	static {
		// Decodes the length-prefixed string table in two passes.
		final String[] fills = new String[5];
		int count = 0;
		String encoded = "";
		int length = "".length();
		int segmentLength = 4;
		// Runs before the table is built, so getStrings returns null until some caller sets it.
		setStrings(null);
		int key = 38;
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
						mask = 66;
						break;
					}
					case 1: {
						mask = 18;
						break;
					}
					case 2: {
						mask = 17;
						break;
					}
					case 3: {
						mask = 68;
						break;
					}
					case 4: {
						mask = 67;
						break;
					}
					case 5: {
						mask = 92;
						break;
					}
					default: {
						mask = 59;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);
			fills[count++] = new String(chars).intern();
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
			segmentLength = 4;
			key = 76;
			secondPass = true;
			position = -1;
		}
		strings = fills;
	}
}
