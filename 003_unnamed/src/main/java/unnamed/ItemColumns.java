package unnamed;

public enum ItemColumns {
    activeColumn,
    inDataSysColumn,
    itemNameColumn,
    nameColumn,
    commentColumn;

    /**
     * The index is the ordinal, so reordering the constants moves the columns.
     */
    public int getIndex() {
        return ordinal();
    }
}
