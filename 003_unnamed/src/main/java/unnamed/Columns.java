package unnamed;

public enum Columns {
    selectionColumn,
    idColumn,
    activeColumn,
    publicColumn,
    editModeColumn,
    inDataSysColumn,
    itemNameColumn,
    nameColumn,
    caseColumn,
    stateColumn,
    fileNameColumn,
    dateColumn,
    originColumn,
    commentColumn,
    XColumn,
    YColumn,
    ZColumn;

    /**
     * The index is the ordinal. Inserting or reordering constants shifts every later column's
     * index.
     */
    public int getIndex() {
        return ordinal();
    }

    /**
     * Shared by all columns; null until setChecks is called.
     */
    private static Checks[] checks;

    public static Checks[] getChecks() {
        return checks;
    }

    public static void setChecks(Checks[] value) {
        checks = value;
    }
}
