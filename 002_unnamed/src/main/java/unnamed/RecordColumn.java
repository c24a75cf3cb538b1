package unnamed;

// Columns of the record table; the last one is not shown.
public enum RecordColumn {
	/**
	 * fromIndex matches on index, not on the ordinal; each index must stay unique.
	 */
	selectionColumn(0, Boolean.class, "record.column.selection"),
	caseColumn(1, String.class, "record.column.case"),
	defaultColumn(2, Object.class, "record.column.default");

	private final int index;
	private final Class<?> type;
	private final String titleKey;

	RecordColumn(int index, Class<?> type, String titleKey) {
		this.index = index;
		this.type = type;
		this.titleKey = titleKey;
	}

	public int getIndex() {
		return index;
	}

	public Class<?> getType() {
		return type;
	}

	public String getTitle() {
		// Looked up on each call, so the title follows the current messages.
		return Messages.get(titleKey);
	}

	public static RecordColumn fromIndex(int index) {
		for (RecordColumn column : values()) {
			if (column.index == index)
				return column;
		}
		// Unknown indices yield defaultColumn, never null.
		return defaultColumn;
	}
}
