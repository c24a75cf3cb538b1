/*
 * Shows a caller-owned list of RecordEntry objects as a Swing table, with columns defined by the
 * RecordColumn enum. Each column index is turned into an enum constant by RecordColumn.fromIndex.
 * The constant's ordinal then goes through a lazily built switch map, which picks the
 * selection-flag or case-name accessor. Only the selection column can be edited. Errors while
 * reading or writing a cell are logged, not thrown.
 */
package unnamed;

import annotations.NotNullable;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RecordTableModel2 extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private final List<RecordEntry> records;
	public static final String label;

	static {
		// Each character is XORed with 72 ^ a mask chosen by index % 7, and the result is
		// interned.
		final char[] charArray = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0: {
					mask = 36;
					break;
				}
				case 1: {
					mask = 52;
					break;
				}
				case 2: {
					mask = 114;
					break;
				}
				case 3: {
					mask = 1;
					break;
				}
				case 4: {
					mask = 46;
					break;
				}
				case 5: {
					mask = 72;
					break;
				}
				default: {
					mask = 77;
					break;
				}
			}
			charArray[index] = (char) (charArray[index] ^ (72 ^ mask));
			++index;
		} while (index < charArray.length);
		label = new String(charArray).intern();
	}

	public RecordTableModel2(@NotNullable final List<RecordEntry> records) {
		super();
		// The caller's list is kept as is, so outside changes to it appear after refresh fires a
		// data change.
		this.records = records;
	}

	public List<RecordEntry> getRecords() {
		return this.records;
	}

	public void refresh() {
		this.fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return this.records.size();
	}

	@Override
	public int getColumnCount() {
		// One RecordColumn constant has no table column, so the count is one fewer than the number
		// of constants.
		return RecordColumn.values().length - 1;
	}

	@Override
	public Class<?> getColumnClass(final int n) {
		return RecordColumn.fromIndex(n).getType();
	}

	@Override
	public String getColumnName(final int n) {
		return RecordColumn.fromIndex(n).getTitle();
	}

	@Override
	public Object getValueAt(final int n, final int n2) {
		try {
			final RecordEntry record = this.records.get(n);
			// Map value 1 reads the selection flag and 2 reads the case name. Any other value,
			// including the 3 for defaultColumn, gives null.
			switch (getSwitchMap()[RecordColumn.fromIndex(n2).ordinal()]) {
			case 1: {
				return record.isSelected();
			}
			case 2: {
				return record.getCaseName();
			}
			default: {
				return null;
			}
			}
		}
		catch (Exception ex) {
			// Any failure, such as a bad row index, is logged at debug level and shown as an empty
			// cell.
			AppLog.logger.debug(AppLog.format(ex));
			return null;
		}
	}

	@Override
	public boolean isCellEditable(final int n, final int n2) {
		return n2 == RecordColumn.selectionColumn.getIndex();
	}

	public RecordEntry getRecord(final int n) {
		return this.records.get(n);
	}

	@Override
	public void setValueAt(final Object o, final int a, final int n) {
		final int[] flags = EntryTable.getFlags();
		try {
			final RecordEntry record = this.records.get(a);
			boolean b = true;
			switch (getSwitchMap()[RecordColumn.fromIndex(n).ordinal()]) {
			case 1: {
				record.setSelected(((Boolean) o).booleanValue());
				if (flags == null) {
					break;
				}
				// When flags are set, the value is also applied as a string.
			}
			case 2: {
				record.setCaseName((String) o);
				b = (flags == null);
				break;
			}
			default: {
				b = false;
				break;
			}
			}
			// A row update is fired only when b is still true, so the default branch changes
			// nothing and notifies no one.
			if (b) {
				this.fireTableRowsUpdated(a, a);
			}
		}
		catch (Exception ex2) {
			// Failures, such as a value of the wrong type, are logged at error level and leave the
			// table unchanged.
			AppLog.logger.error(AppLog.format(ex2));
		}
	}

	static int[] getSwitchMap() {
		// Once built, the map is reused. Concurrent first calls may each build one, but every
		// build holds the same entries.
		final int[] cached = RecordTableModel2.switchMap;
		if (cached != null) {
			return cached;
		}
		// Ordinals that get no entry keep 0, which falls to the default branch in both switches.
		final int[] map = new int[RecordColumn.values().length];
		// Constants missing at runtime are skipped.
		try {
			map[RecordColumn.caseColumn.ordinal()] = 2;
		}
		catch (NoSuchFieldError noSuchFieldError2) {}
		try {
			map[RecordColumn.defaultColumn.ordinal()] = 3;
		}
		catch (NoSuchFieldError noSuchFieldError3) {}
		try {
			map[RecordColumn.selectionColumn.ordinal()] = 1;
		}
		catch (NoSuchFieldError noSuchFieldError4) {}
		return RecordTableModel2.switchMap = map;
	}

	private static volatile int[] switchMap;
}
