package unnamed;

public enum ColumnId2 {
    selectionColumn(0, "Selected", Boolean.class),
    caseColumn(1, "Case", String.class),
    rowColumn(2, "Row", RowData.class);

    private final int index;
    private final String name;
    private final Class<?> columnClass;

    ColumnId2(int index, String name, Class<?> columnClass) {
        this.index = index;
        this.name = name;
        this.columnClass = columnClass;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public Class<?> getColumnClass() {
        return columnClass;
    }

    /**
     * The search compares the stored index, not the ordinal. An index that no constant holds
     * throws IllegalArgumentException.
     */
    public static ColumnId2 fromIndex(int index) {
        for (ColumnId2 id : values()) {
            if (id.index == index) {
                return id;
            }
        }
        throw new IllegalArgumentException("column " + index);
    }
}
