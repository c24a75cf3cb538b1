package unnamed;

public enum ColumnId {
    selectionColumn,
    stateColumn,
    fileNameColumn,
    dateColumn,
    originColumn,
    nameColumn,
    caseColumn,
    idColumn,
    chargeColumn,
    projectNameColumn,
    projectIdColumn,
    originUserColumn,
    importedIdColumn,
    filteredColumn,
    ignoredColumn;

    /**
     * Declaration order is the column index, so inserting a constant shifts every later column.
     */
    public int getIndex() {
        return ordinal();
    }
}
