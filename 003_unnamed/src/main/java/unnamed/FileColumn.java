package unnamed;

public enum FileColumn {
    selectionColumn,
    stateColumn,
    FILETYPE,
    STATUS,
    fileNameColumn,
    nameColumn,
    dateColumn,
    originColumn,
    idColumn,
    projectNameColumn,
    projectIdColumn,
    originUserColumn,
    importedIdColumn,
    filteredColumn,
    ignoredColumn,
    chargeColumn;

    /**
     * The index is the ordinal, so reordering the constants moves the columns.
     */
    public int index() {
        return ordinal();
    }

    public int getIndex() {
        return ordinal();
    }
}
