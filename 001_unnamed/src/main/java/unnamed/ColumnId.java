package unnamed;

public enum ColumnId {
    selectionColumn,
    stateColumn,
    fileNameColumn,
    dateColumn,
    originColumn,
    nameColumn,
    caseColumn;

    public int getIndex() {
        return ordinal();
    }
}
