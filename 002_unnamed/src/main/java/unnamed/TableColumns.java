package unnamed;

/**
 * The constant order is the column index, since getIndex is the ordinal, so reordering constants
 * moves the columns.
 */
public enum TableColumns {
    activeColumn("Active", Boolean.class),
    inDataSysColumn("In data", Boolean.class),
    itemNameColumn("Item", String.class),
    nameColumn("Name", String.class),
    commentColumn("Comment", String.class),
    unknownColumn("", Object.class);

    private final String title;
    private final Class<?> valueClass;

    TableColumns(String title, Class<?> valueClass) {
        this.title = title;
        this.valueClass = valueClass;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }

    public int getIndex() {
        return ordinal();
    }

    /**
     * A negative or too large index gives unknownColumn, with an empty title and Object values,
     * rather than an exception.
     */
    public static TableColumns forIndex(int index) {
        TableColumns[] columns = values();
        return index >= 0 && index < columns.length ? columns[index] : unknownColumn;
    }
}
