package unnamed;

// the columns of the item table, in display order; the last one is not shown
public enum ColumnType2 {
	selectedColumn(Boolean.class),
	nameGroupColumn(String.class),
	idColumn(String.class),
	datePartageColumn(String.class),
	nbItemGroup(Integer.class),
	nbChildGroup(Integer.class),
	etatColumn(EntryState.class),
	partageColumn(Boolean.class),
	fileNameColumn(String.class),
	projectNameColumn(String.class),
	originUserColumn(String.class),
	originDateColumn(String.class),
	keyColumn(String.class),
	unknownColumn(Object.class);

	private final Class<?> columnClass;

	ColumnType2(Class<?> columnClass) {
		this.columnClass = columnClass;
	}

	public static ColumnType2 fromIndex(int index) {
		ColumnType2[] all = values();
		// Out-of-range indexes, negative ones included, fall back to unknownColumn instead of
		// throwing.
		return index >= 0 && index < all.length ? all[index] : unknownColumn;
	}

	public int getIndex() {
		// The index is the declaration order, so reordering the constants moves table columns.
		return ordinal();
	}

	public String getName() {
		return Messages.get(name());
	}

	public Class<?> getColumnClass() {
		return columnClass;
	}
}
