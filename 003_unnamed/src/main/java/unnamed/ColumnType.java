package unnamed;

public enum ColumnType {
    /**
     * The selection column has an empty header.
     */
    selectionColumn("", Boolean.class),
    caseColumn("Case", String.class),
    activeColumn("Active", Boolean.class),
    inDataSysColumn("In data system", Boolean.class),
    itemNameColumn("Item", String.class),
    nameColumn("Name", String.class),
    commentColumn("Comment", String.class),
    DIAMETER("Diameter", Double.class),
    LENGTH("Length", Double.class);

    private final String header;
    private final Class<?> type;

    ColumnType(String header, Class<?> type) {
        this.header = header;
        this.type = type;
    }

    /**
     * The index is the ordinal, so reordering constants changes every stored index. An index out
     * of range throws ArrayIndexOutOfBoundsException.
     */
    public static ColumnType fromIndex(int index) {
        return values()[index];
    }

    public int getIndex() {
        return ordinal();
    }

    public String getHeader() {
        return header;
    }

    public Class<?> getType() {
        return type;
    }
}
