package unnamed;

public enum FileTableColumn {
    selectionColumn,
    stateColumn,
    fileNameColumn,
    nameColumn,
    caseColumn,
    dateColumn,
    originColumn;

    /**
     * The index is the declaration order, so reordering the constants moves the columns.
     */
    public int getIndex() {
        return ordinal();
    }
}
